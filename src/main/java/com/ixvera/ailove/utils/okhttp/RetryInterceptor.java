package com.ixvera.ailove.utils.okhttp;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    public int maxRetries = 3;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        int retryCount = 0;

        // Resends the same request while response.isSuccessful() is false, up to maxRetries more times. With
        // the default of 3, that is at most 4 calls.
        while (!response.isSuccessful() && retryCount < maxRetries) {
            retryCount++;
            response.close();
            response = chain.proceed(request);
            Log.e("OkHttpLogging", "mRetryNum=" + retryCount);
        }
        
        return response;
    }
}
