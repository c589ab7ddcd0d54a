/*
 * Third-party login response whose data payload is typed as ProtoThirdData, which
 * ProtoRspParser.getDataType reads from the superclass so that Gson builds that type. context,
 * message, rescode and stoken come from JSON keys of the same names, and message is a separate key
 * from the inherited msg.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolRsp;

public final class ThirdloginRsp extends ProtocolRsp<ProtoThirdData> {
    private String context;
    private String message;
    private String rescode;
    private String stoken;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRescode() {
        return rescode;
    }

    public void setRescode(String rescode) {
        this.rescode = rescode;
    }

    public String getStoken() {
        return stoken;
    }

    public void setStoken(String stoken) {
        this.stoken = stoken;
    }
}
