package com.yy.mobile.file;

public interface FileResponseListener<T> {
    void onResponse(T response);
}
