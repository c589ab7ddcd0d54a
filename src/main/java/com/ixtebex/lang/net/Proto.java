package com.ixtebex.lang.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A protocol request: prepare fills in its ProtoRequest, and the calls keep here the data read
 * from the cache and from the net.
 */
public abstract class Proto<T> {
    ProtoRequest protoRequest = new ProtoRequest();
    Object cacheData;
    Object netData;

    protected abstract void prepare(ProtoRequest request);

    /** The type of the data, from the subclass's type argument; Gson parses the answer into it. */
    Type getDataType() {
        Type type = getClass().getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }
}
