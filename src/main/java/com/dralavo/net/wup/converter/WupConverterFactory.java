package com.dralavo.net.wup.converter;

import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceStruct;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Carries Retrofit calls as WUP packets over HTTP: a @Body JceStruct goes out under "tReq" with
 * the method's servant and function names and the common values; the answer's result code ("")
 * and "tRsp" struct come back as a WupResult.
 */
public class WupConverterFactory extends Converter.Factory {
    private static final MediaType WUP = MediaType.parse("application/multipart-formdata");

    private final String servantName;
    private final WupCommonValue<?>[] commonValues;

    private WupConverterFactory(String servantName, WupCommonValue<?>[] commonValues) {
        this.servantName = servantName;
        this.commonValues = commonValues;
    }

    public static WupConverterFactory create(String servantName, WupCommonValue<?>... commonValues) {
        return new WupConverterFactory(servantName, commonValues);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (!(type instanceof Class) || !JceStruct.class.isAssignableFrom((Class<?>) type)) {
            return null;
        }
        String servant = servantName;
        String func = null;
        for (Annotation a : methodAnnotations) {
            if (a instanceof ServiceName) {
                servant = ((ServiceName) a).value();
            } else if (a instanceof FuncName) {
                func = ((FuncName) a).value();
            }
        }
        if (func == null) {
            throw new IllegalArgumentException("no @FuncName on a WUP call");
        }
        final String servantFinal = servant;
        final String funcFinal = func;
        return (Converter<JceStruct, RequestBody>) req -> {
            UniPacket packet = new UniPacket();
            packet.useVersion3();
            packet.setEncodeName("UTF-8");
            packet.setServantName(servantFinal);
            packet.setFuncName(funcFinal);
            packet.put("tReq", req);
            for (WupCommonValue<?> common : commonValues) {
                Object value = common.getValue();
                if (value != null) {
                    packet.put(common.getKey(), value);
                }
            }
            return RequestBody.create(WUP, packet.encode());
        };
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != WupResult.class) {
            return null;
        }
        final Class<?> rspClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
        return (Converter<ResponseBody, WupResult<Object>>) body -> {
            try {
                UniPacket packet = new UniPacket();
                packet.useVersion3();
                packet.setEncodeName("UTF-8");
                packet.decode(body.bytes());
                Integer code = packet.getByClass("", 0);
                Object data = packet.getByClass("tRsp", rspClass.newInstance());
                return new WupResult<>(code == null ? 0 : code, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                body.close();
            }
        };
    }
}
