package com.vi.network.http.protocol;

import com.vi.network.http.respon.HttpResponse;

import java.lang.reflect.Type;

import retrofit2.Call;

/**
 * One HTTP request of HttpMaster: prepare() fills the config, then the call is made wrapped in the
 * HttpResponse envelope or raw, and a cached body is parsed back with getDataType().
 */
public abstract class ProtocolRequest<T> {

    public RequestConfig config = new RequestConfig();

    public abstract void prepare();

    public abstract Call<HttpResponse<T>> createResponseCall();

    public abstract Call<T> createRawCall();

    public abstract Type getDataType();
}
