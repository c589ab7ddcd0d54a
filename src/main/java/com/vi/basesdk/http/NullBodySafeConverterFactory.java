/*
 * Retrofit converter factory that wraps the next matching response converter and returns null for
 * bodies that declare zero length, instead of parsing an empty payload.
 */
package com.vi.basesdk.http;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class NullBodySafeConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        Converter delegate = retrofit.nextResponseBodyConverter(this, type, annotations);

        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                // OkHttp reports -1 when the length is unknown, so only an explicitly zero-length
                // body short-circuits; an empty body of unknown length still reaches the delegate.
                if (value.contentLength() == 0L) {
                    return null;
                }
                return delegate.convert(value);
            }
        };
    }
}
