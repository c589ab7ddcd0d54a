/*
 * Registers a user through the zbui registerUser function and decodes the reply as
 * RegisterUserRsp. It is the only request in this package that sets no tId. Instead it carries the
 * version string from CommonUtils.getVersionInfo plus the open id, access token, QQ JSON and login
 * type given to the constructor. decode returns null unless the packet is present and the result
 * code is zero or more.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.RegisterUserReq;
import com.duowan.bi.wup.ZB.RegisterUserRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

public class RegisterUser extends WupTask<RegisterUserRsp> {
    private String qqJson;
    private String openId;
    private String accessToken;
    private int loginType;

    /**
     * Arguments arrive as access token, open id, JSON, login type; because all three leading
     * values are String, swapping two of them would compile and send the wrong values.
     */
    public RegisterUser(String accessToken, String openId, String qqJson, int loginType) {
        this.accessToken = accessToken;
        this.openId = openId;
        this.qqJson = qqJson;
        this.loginType = loginType;
    }

    /**
    * 配置请求参数
    */
    @Override
    public void configure(WupFunction f) {
        f.servantName = "zbui";
        f.funcName = "registerUser";

        RegisterUserReq req = new RegisterUserReq();
        req.sVersion = CommonUtils.getVersionInfo(); //版本信息
        req.sQQJson = qqJson;
        req.sOpenId = openId;
        req.sAccessToken = accessToken;
        req.iLoginType = loginType;

        f.put("tReq", req);
    }

    /**
    * 解析响应结果
    */
    @Override
    protected RegisterUserRsp decode(DataFrom dataFrom, int resultCode, UniPacket response) {
        RegisterUserRsp rsp = null;
        if (response != null && resultCode > -1) {
            rsp = response.getByClass("tRsp", new RegisterUserRsp());
        }
        return rsp;
    }
}
