/*
 * Retrofit converter factory that wraps whichever converter comes after it in the chain.
 */
package com.vi.network.http;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Yields null for a response body of length zero instead of handing it to the next converter.
 */
public class NullOnEmptyConverterFactory extends Converter.Factory{

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Looks up the next converter for this type while skipping this factory, so each body is
        // checked here first and then passed on.
        final Converter<ResponseBody, Object> delegate =retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                        // contentLength is -1 when unknown, so only bodies with a known length of
                        // zero become null.
                        if (value.contentLength() == 0) return null;
                        return delegate.convert(value);
            }
        };
    }
}
