/*
 * SMS verification response that extends the raw ProtocolRsp, so ProtoRspParser.getDataType
 * returns null for it.
 */
package com.ixvera.platform.loginlite.proto;

import com.ixvera.platform.loginlite.protoj.ProtocolRsp;

public final class VerifySMSCodeRsp extends ProtocolRsp {
    private String context;
    private String ext;
    private String description;
    private String sessiondata;
    private String dynVer;
}
