/*
 * Per-request settings that a protocol fills in configure. By default it uses GET, the NORMAL
 * address type, no cache time and the {code, msg, data} wrapper format.
 */
package com.ixvera.ailove.net;

import com.ixvera.ailove.net.Address.AddressType;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    public RequestMethod method = RequestMethod.GET;
    public String api;
    public String biId;
    public String token;

    public AddressType addressType = AddressType.NORMAL;
    public int cacheTime = 0;
    public boolean isWrapped = true;
    private Map<String, Object> params = new HashMap<>();
    public int connectTimeout = 30;
    public int readTimeout = 30;
    public int writeTimeout = 30;


    public void put(String key, Object value) {
        this.params.put(key, value);
    }

    /**
     * Returns the live map, so ProtoRequest's added version and os stay in it.
     */
    Map<String, Object> getParams() {
        return params;
    }
}
