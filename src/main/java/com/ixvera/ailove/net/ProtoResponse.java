/*
 * Result of one load: the code, which defaults to CODE_DEFAULT_ERROR, the message, the source and
 * the failing address.
 */
package com.ixvera.ailove.net;

import com.vi.network.util.DataFrom;

public class ProtoResponse {
    public int code = ErrorCode.CODE_DEFAULT_ERROR;
    public String message;
    public DataFrom from;
    public String ip;

    private ProtoRequest2 request;

    public ProtoResponse(ProtoRequest2 request, DataFrom from) {
        this.request = request;
        this.from = from;
    }

    public boolean isSuccess() {
        return code == ErrorCode.CODE_OK || code == ErrorCode.CODE_SUCCESS;
    }

    /**
     * The class argument only fixes the return type; the data comes from the request for this
     * response's source.
     */
    public <A, B extends ProtoRequest2<A>> A getData(Class<B> clazz) {
        return (A) this.request.getData(this.from);
    }
}
