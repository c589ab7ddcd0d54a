/*
 * Declares one hook that takes an OkHttp interceptor chain and returns a chain.
 */
package com.dralavo.videoeditor;

import okhttp3.Interceptor;

/**
 * 可以用于修改原始的Request
 **/
public interface HttpClientInterceptor {


    Interceptor.Chain intercept(Interceptor.Chain chain);
}
