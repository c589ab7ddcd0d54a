/*
 * Holds the outcome of a failed request: an error code, a description, whether the client (type 1)
 * or the server (type 2) failed, and the trace and request ids that callers write straight into
 * the public fields.
 */
package com.ixvera.platform.base.error;

/**
 * http错误码及描述
 */
public class HttpError {
    public interface ErrorCode {
    }

    /**
     * The code stays -1 and the description stays empty until setClientError or setServerError
     * runs.
     */
    private int errCode = -1;

    private String errDesc = "";

    private int errType = 1; // 1 client 2 server


    public String traceId = ""; // 此次请求的traceId

    public int requestId; // 此次请求的Id

    private void update(int errCode, int errType, String errDesc) {
        this.errCode = errCode;
        this.errType = errType;
        this.errDesc = errDesc;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrDesc() {
        return errDesc;
    }

    public int getErrType() {
        return errType;
    }

    public void setClientError(int errCode, String errDesc) {
        update(errCode, 1, errDesc);
    }

    public void setServerError(int errCode, String errDesc) {
        update(errCode, 2, errDesc);
    }

    @Override
    public String toString() {
        String sb = "HttpError{" + "errCode=" + errCode +
            ", errDesc='" + errDesc + '\'' +
            ", traceId='" + traceId + '\'' +
            ", requestId=" + requestId +
            ", errType=" + errType +
            '}';
        return sb;
    }
}
