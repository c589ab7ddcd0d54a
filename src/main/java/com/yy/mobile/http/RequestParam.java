package com.yy.mobile.http;

import java.util.Map;

/**
 * The parameters of a request: appended to the url of a GET, or sent in the body of a POST.
 */
public interface RequestParam extends CacheControlable {

    void put(String key, String value);

    Map<String, String> getUrlParams();

    /** The parameters url-encoded as key=value pairs joined by '&'. */
    String getParamString();
}
