/*
 * Repository base whose Retrofit API uses the OkHttp client of the TYPE_ALT kind instead of the
 * default one.
 */
package com.vi.basesdk.http;

import com.yy.mobile.http.OkhttpClientMgr;

import okhttp3.OkHttpClient;

public abstract class AltClientRepository<T> extends BaseDataRepository<T> {

    @Override
    protected OkHttpClient getOkHttpClient() {
        return OkhttpClientMgr.getIns().getOkHttpClient(OkhttpClientMgr.TYPE_ALT);
    }
}
