/*
 * Holds a response code and data source, plus requests registered by runtime class, so a later
 * request of the same class replaces the earlier one.
 */
package com.vi.network.wup;

import com.vi.network.util.DataFrom;

import java.util.HashMap;
import java.util.Map;

public class ResponseInfo {
    ResponseCode responseCode;
    DataFrom dataFrom;
    private Map<Class<?>, WupRequest<?>> requests = new HashMap<>();

    void register(final WupRequest<?> request) {
        if (request != null) {
            requests.put(request.getClass(), request);
        }
    }
}
