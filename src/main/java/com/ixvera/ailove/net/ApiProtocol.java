/*
 * Base for HttpProtocol subclasses that hands them the shared MainApiService through getApi and
 * keeps init empty.
 */
package com.ixvera.ailove.net;

import com.vi.network.http.protocol.HttpProtocol;

public abstract class ApiProtocol<T> extends HttpProtocol<T> {


    public ApiProtocol() {
        super();
    }

    @Override
    public void init() {

    }

    protected MainApiService getApi() {
        return MainApiHolder.getService();
    }

}
