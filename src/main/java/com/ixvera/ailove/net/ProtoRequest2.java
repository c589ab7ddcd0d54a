package com.ixvera.ailove.net;

import com.vi.network.util.DataFrom;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * One HTTP protocol: configure fills in its RequestParams, and ProtoRequest keeps here the data
 * parsed from the cache and from the net.
 */
public abstract class ProtoRequest2<T> {
    RequestParams params = new RequestParams();
    Object cacheData;
    Object netData;

    public abstract void configure(RequestParams params);

    /** The subclass's type argument; Gson parses the data into it. */
    Type getDataType() {
        Type type = getClass().getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : null;
    }

    Object getData(DataFrom from) {
        return from == DataFrom.Cache ? cacheData : netData;
    }
}
