package com.yy.mobile.http;

import android.util.SparseArray;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One OkHttpClient per use, all sharing the connection pool and dispatcher of a base client.
 * Downloads (TYPE_DOWNLOAD) and uploads (TYPE_UPLOAD) get longer read and write timeouts.
 */
public class OkhttpClientMgr {

    public static final int TYPE_API = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_UPLOAD = 4;
    public static final int TYPE_DOWNLOAD = 5;
    public static final int TYPE_ALT = 7;

    private static final OkhttpClientMgr sIns = new OkhttpClientMgr();

    private final OkHttpClient mBase = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();
    private final SparseArray<OkHttpClient> mClients = new SparseArray<>();

    public static OkhttpClientMgr getIns() {
        return sIns;
    }

    public synchronized OkHttpClient getOkHttpClient(int type) {
        OkHttpClient client = mClients.get(type);
        if (client == null) {
            OkHttpClient.Builder builder = mBase.newBuilder();
            if (type == TYPE_DOWNLOAD || type == TYPE_UPLOAD) {
                builder.readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS);
            }
            client = builder.build();
            mClients.put(type, client);
        }
        return client;
    }
}
