/*
 * Holds static settings for the wup layer: a lazily created OkHttpClient, plus an address callback
 * and a request interceptor set from outside. getClient is synchronized, so concurrent first calls
 * create only one client through NetworkUtil2.createClient. The setters are not synchronized and
 * simply overwrite their fields.
 */
package com.vi.network.wup;

import netutil.NetworkUtil2;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * wup网络库
 *
 */
public class WupMaster
{

    private static OkHttpClient okHttpClient;

    static WupAddressCallback addressCallback;

    static HttpRequestInterceptor requestInterceptor;
    /**
     * 获取okHttpClient
     */
    public static synchronized OkHttpClient getClient(){
        if (null == okHttpClient)
        {
            okHttpClient = NetworkUtil2.createClient();
        }
        return okHttpClient;
    }

    public static void setAddressCallback(WupAddressCallback addressCallback) {
        WupMaster.addressCallback = addressCallback;
    }

    public interface WupAddressCallback{

        String getAddress();

        void onError(String msg, Throwable e);
    }

    public static void setRequestInterceptor(HttpRequestInterceptor requestInterceptor) {
        WupMaster.requestInterceptor = requestInterceptor;
    }

    public interface HttpRequestInterceptor{

        void process(Request.Builder requestBuilder);
    }

}
