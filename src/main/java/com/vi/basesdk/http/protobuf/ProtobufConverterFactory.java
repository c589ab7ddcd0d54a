package com.vi.basesdk.http.protobuf;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts protobuf message classes: a request body from the message's bytes, a response through
 * the message class's own parser.
 */
final class ProtobufConverterFactory extends Converter.Factory {

    static ProtobufConverterFactory create() {
        return new ProtobufConverterFactory();
    }

    private ProtobufConverterFactory() {
    }

    @Override
    public @Nullable
    Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (!(type instanceof Class) || !MessageLite.class.isAssignableFrom((Class<?>) type)) {
            return null;
        }
        return new ProtobufResponseConverter<>(parserOf((Class<?>) type), null);
    }

    @Override
    public @Nullable
    Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                   Annotation[] methodAnnotations, Retrofit retrofit) {
        if (!(type instanceof Class) || !MessageLite.class.isAssignableFrom((Class<?>) type)) {
            return null;
        }
        return new ProtobufRequestConverter<>();
    }

    /** The generated message class's parser, from its static parser() method. */
    @SuppressWarnings("unchecked")
    private static <T extends MessageLite> Parser<T> parserOf(Class<?> messageClass) {
        try {
            return (Parser<T>) messageClass.getDeclaredMethod("parser").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Found a protobuf message but " + messageClass.getName()
                    + " had no parser() method.", e);
        }
    }
}
