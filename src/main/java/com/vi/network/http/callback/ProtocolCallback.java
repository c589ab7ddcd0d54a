/*
 * Receives request results: typed data or an HttpError2, each tagged with where it came from.
 */
package com.vi.network.http.callback;

import com.vi.network.util.DataFrom;

import error.HttpError2;

public interface ProtocolCallback<T> {
    void onSuccess(DataFrom fromType, T data);
    void onFail(DataFrom fromType, HttpError2 httpError);
}
