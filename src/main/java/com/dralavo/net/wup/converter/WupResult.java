package com.dralavo.net.wup.converter;

/** A WUP response: the servant's result code and the response struct. */
public class WupResult<T> {
    public int code;
    public T data;

    public WupResult(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
