// Stand-in for the WeChat SDK (com.tencent.mm.sdk), not served by any registry: the app-pay request,
// made from the order the app's server got from WeChat.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public static final int COMMAND_TYPE = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String signType;
    public String extData;

    @Override
    public int getType() {
        return COMMAND_TYPE;
    }
}
