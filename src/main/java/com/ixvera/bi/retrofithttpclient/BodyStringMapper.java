/*
 * RxJava mapping function that reads an OkHttp response body fully and returns it as text.
 */
package com.ixvera.bi.retrofithttpclient;

import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class BodyStringMapper implements Function<ResponseBody, String> {
    @Override
    public String apply(ResponseBody responseBody) throws Exception {
        return responseBody.string();
    }
}
