/*
 * Mutable holder for a server error, filled field by field through setters and printed by
 * toString.
 */
package net.gardanex;

import androidx.annotation.Nullable;

/**
 * 服务端错误
 */
public final class ServiceError {
    /**
     * Has a setter but no getter, so it is visible only through toString.
     */
    private long requestId;
    /**
     * 链路ID，用于跟踪
     */
    @Nullable
    private String traceId;

    /**
     * 异常类型
     */
    private int errType;

    /**
     * 异常代码
     */
    private int errCode;

    /**
     * 异常代码说明
     */
    private String errDesc;

    public int getErrCode() {
        return errCode;
    }

    public String getErrDesc() {
        return errDesc;
    }

    public int getErrType() {
        return errType;
    }

    /**
     * Returns null unless setTraceId was given a value.
     */
    @Nullable
    public String getTraceId() {
        return traceId;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrDesc(String errDesc) {
        this.errDesc = errDesc;
    }

    public void setErrType(int errType) {
        this.errType = errType;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public void setTraceId(@Nullable String traceId) {
        this.traceId = traceId;
    }

    @Override
    public String toString() {
        // A null traceId or errDesc prints as null inside the quotes.
        return "ServiceError{" +
                "requestId=" + requestId +
                ", traceId='" + traceId + '\'' +
                ", errType=" + errType +
                ", errCode=" + errCode +
                ", errDesc='" + errDesc + '\'' +
                '}';
    }
}
