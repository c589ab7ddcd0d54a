/*
 * Sends the answer given to the constructor to the zbui getAntiCodeVerify function and decodes the
 * verdict as AntiCodeVerifyRsp. configure copies the answer into sResult and takes the user id
 * from UserModel.getUserId(), not from the token-free id builder the other read calls use. decode
 * yields null on a missing packet or a negative result code.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.AntiCodeVerifyReq;
import com.duowan.bi.wup.ZB.AntiCodeVerifyRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.model.UserModel;

public class AntiCodeVerify  extends WupTask<AntiCodeVerifyRsp> {
    private String answerResult;

    public AntiCodeVerify(String answerResult){
        this.answerResult  = answerResult;
    }

    @Override
    public void configure(WupFunction f) {
        f.servantName = "zbui";
        f.funcName = "getAntiCodeVerify";

        AntiCodeVerifyReq req = new AntiCodeVerifyReq();
        req.tId = UserModel.getUserId();
        req.sResult = answerResult;
        f.put("tReq", req);
    }

    @Override
    protected AntiCodeVerifyRsp decode(DataFrom dataFrom, int resultCode, UniPacket response) {
        AntiCodeVerifyRsp rsp = null;
        if (response != null && resultCode > -1) {
            rsp = response.getByClass("tRsp", new AntiCodeVerifyRsp());
        }
        return rsp;
    }
}
