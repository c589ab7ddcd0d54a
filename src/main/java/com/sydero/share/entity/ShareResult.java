/*
 * Carries the outcome of one share attempt: a result code, a message and the shared entity. Until
 * they are set, the code is SUCCESS and the message is an empty string.
 */
package com.sydero.share.entity;

public class ShareResult {
    public enum ResultCode {
        SUCCESS, CANCEL, FAIL,
    }

    private ResultCode resultCode = ResultCode.SUCCESS;
    private String message = "";
    private ShareEntity entity;

    public ResultCode getResultCode() {
        return resultCode;
    }

    public void setEntity(ShareEntity entity) {
        this.entity = entity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResultCode(ResultCode resultCode) {
        this.resultCode = resultCode;
    }
}
