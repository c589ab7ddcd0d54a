/*
 * Request bean for verifying an SMS code, serialized to JSON by ProtocolReq.toByteArray with each
 * field name as a key, and with null Strings left out under Gson's defaults.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolReq;

public final class VerifySMSCodeReq extends ProtocolReq {

    private String mobile;

    private String otp;

    private String code;

    /**
     * This class only stores sessiondata and context and does no checks on them or on any other
     * field.
     */
    private String sessiondata;

    private String context;

    private String ext;

    /**
     * This is a primitive, so it is always serialized, as 0 if setType is never called.
     */
    private int type;
    /**
     * 动态码
     */
    private String dynCode;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSessiondata() {
        return sessiondata;
    }

    public void setSessiondata(String sessiondata) {
        this.sessiondata = sessiondata;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDynCode() {
        return dynCode;
    }

    public void setDynCode(String dynCode) {
        this.dynCode = dynCode;
    }
}
