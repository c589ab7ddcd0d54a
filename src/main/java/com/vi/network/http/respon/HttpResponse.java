/*
 * Envelope with a code, a message and typed data, used for wrapped responses.
 */
package com.vi.network.http.respon;

import java.io.Serializable;

public class HttpResponse<T> implements Serializable {

    public int code;
    public String msg;
    public T data;
}
