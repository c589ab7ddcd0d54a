package com.dralavo.net.wup.converter;

/** A WUP response: the servant's result code and the response struct. */
public class GlideRequestWrapper<T> {
    public int code;
    public T data;

    public GlideRequestWrapper(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
