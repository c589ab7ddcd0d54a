/*
 * Creates one MainApiService through HttpMaster on the first getService call and returns that same
 * instance on every later call.
 */
package com.ixvera.ailove.net;

import com.vi.network.http.HttpMaster;

public class MainApiHolder {

    public static MainApiService service;

    public static MainApiService getService() {
        if (service == null) {
            service = HttpMaster.INSTANCE.createApi(MainApiService.class);
        }
        return service;
    }
}
