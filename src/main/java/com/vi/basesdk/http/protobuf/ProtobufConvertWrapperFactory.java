/*
 * Retrofit converter factory that decodes a response as a protobuf message when the declared type
 * is a protobuf message class, or is a type registered in converterInfos along with its message
 * class. For such types it builds a WrapperResponseConverter that first asks the delegate protobuf
 * converter for a message. If the delegate returns null, the body goes to whichever converter
 * Retrofit would use after this factory. If a registered type differs from the decoded message's
 * class, the message is mapped to that type through the registered parse method. A single shared
 * instance is exposed through getInstance.
 */
package com.vi.basesdk.http.protobuf;

import androidx.collection.ArrayMap;

import com.google.protobuf.MessageLite;
import com.vi.basesdk.LazySingleton;
import com.yy.mobile.http.ParameterizedTypeImpl;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import javax.annotation.Nullable;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Convert Protocol Buffer to Object
 */

public class ProtobufConvertWrapperFactory extends Converter.Factory {

    /**
     * Creates the instance on the first getInstance call instead of at class load.
     */
    private static LazySingleton<ProtobufConvertWrapperFactory> singleton =
            new LazySingleton<ProtobufConvertWrapperFactory>() {
                @Override
                protected ProtobufConvertWrapperFactory create() {
                    return new ProtobufConvertWrapperFactory();
                }
            };

    private Converter.Factory delegateFactory = ProtobufConverterFactory.create();

    /**
     * Keyed by the response Type in the form responseBodyConverter looks it up. A type with no
     * entry is handled only if it is itself a protobuf message class.
     */
    private Map<Type, ConverterTypeInfo> converterInfos = new ArrayMap<>();

    private ProtobufConvertWrapperFactory() {

    }

    public static ProtobufConvertWrapperFactory getInstance() {
        return singleton.get();
    }

    class WrapperResponseConverter<Pb extends MessageLite, T> implements Converter<ResponseBody, T> {

        private Converter<ResponseBody, Pb> protoConverter;

        private Converter<ResponseBody, T> fallbackConverter;

        private ConverterTypeInfo<Pb, T> typeInfo;

        WrapperResponseConverter(Converter<ResponseBody, Pb> proto, Converter<ResponseBody, T> fallback,
                                 ConverterTypeInfo<Pb, T> typeInfo) {
            this.protoConverter = proto;
            this.fallbackConverter = fallback;
            this.typeInfo = typeInfo;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            // A null result means the delegate did not treat this body as protobuf, so the
            // fallback converter decodes it instead.
            Pb requestProtocol = protoConverter.convert(value);
            if (null == requestProtocol) {
                return fallbackConverter.convert(value);
            } else if (null != typeInfo &&
                    !typeInfo.javaType.toString().equals(requestProtocol.getClass().toString())) {
                return typeInfo.parse(requestProtocol);
            }
            // Unchecked cast that relies on T being the message class itself in this branch.
            return (T) requestProtocol;
        }
    }

    @Override
    public @Nullable
    Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                     Retrofit retrofit) {
        if (type instanceof ParameterizedType) {
            // Parameterized types are rewrapped, and this wrapped form is what the converterInfos
            // lookups below and the fallback request use.
            type = new ParameterizedTypeImpl((ParameterizedType) type);
        }
        Class pbClz = null;
        // A type that is itself a message class decodes directly; otherwise a registered entry
        // supplies the message class to decode.
        if (type instanceof Class && MessageLite.class.isAssignableFrom((Class) type)) {
            pbClz = (Class) type;
        } else if (converterInfos.containsKey(type)) {
            pbClz = converterInfos.get(type).messageClass;
        }
        // Returning null tells Retrofit this factory does not handle the type, so later factories
        // are tried.
        if (null == pbClz) {
            return null;
        }

        // Gets the protobuf decoder for the message class, not for the declared type, so
        // registered bean types still decode their message first.
        Converter delegateConverter =
                delegateFactory.responseBodyConverter(pbClz, annotations, retrofit);

        // Fetches the converter Retrofit would pick after this factory for the same type, used
        // when protobuf decoding yields null.
        Converter fallbackConverter =
                retrofit.nextResponseBodyConverter(this, type, annotations);


        // Type info is null for direct message classes, which makes convert return the decoded
        // message unchanged.
        return new WrapperResponseConverter<>(delegateConverter, fallbackConverter, converterInfos.get(type));

    }

    /**
     * Pairs a message class with the Java type a response is declared as; subclasses set both
     * fields and implement parse to turn the message into that type.
     */
    public static abstract class ConverterTypeInfo<Pb extends MessageLite, Bean> implements Parser<Pb, Bean> {
        Class<Pb> messageClass;
        Type javaType;
    }

    interface Parser<Pb extends MessageLite, Bean> {
        Bean parse(Pb msg);
    }
}
