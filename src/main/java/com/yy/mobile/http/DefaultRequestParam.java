package com.yy.mobile.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters kept in the order they were put.
 */
public class DefaultRequestParam implements RequestParam {
    private final Map<String, String> mUrlParams = new LinkedHashMap<>();
    private CacheController mCacheController;

    @Override
    public void put(String key, String value) {
        if (key != null && value != null) {
            mUrlParams.put(key, value);
        }
    }

    @Override
    public Map<String, String> getUrlParams() {
        return mUrlParams;
    }

    @Override
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : mUrlParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public CacheController getCacheController() {
        return mCacheController;
    }

    @Override
    public void setCacheController(CacheController controller) {
        mCacheController = controller;
    }
}
