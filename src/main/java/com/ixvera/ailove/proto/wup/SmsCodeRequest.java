/*
 * Asks zbui's getMoblieSMS for an SMS code for the given phone. configure packs the number and a
 * token-less user id as "tReq", and decode parses "tRsp" into a MobileSMSRsp.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.MobileSMSReq;
import com.duowan.bi.wup.ZB.MobileSMSRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * 获取短信验证码
 *
 */
public class SmsCodeRequest extends WupTask<MobileSMSRsp> {

    private String phone;

    public SmsCodeRequest(String phone) {
        this.phone = phone;
    }

    /**
     * configure request
     *
     * @param function
     */
    @Override
    public void configure(WupFunction function) {
        function.servantName = "zbui";
        function.funcName = "getMoblieSMS";
        MobileSMSReq req = new MobileSMSReq();
        req.sPhone = phone;
        req.tId = CommonUtils.createUserIdWithoutToken();
        function.put("tReq", req);
    }

    @Override
    protected MobileSMSRsp decode(DataFrom from, int code, UniPacket packet) {
        // Unlike the other decoders here, this one does not check the code: a packet with code -1
        // is still parsed, so the caller has to judge failure from the code or the response
        // fields.
        if (packet != null) {
            return packet.getByClass("tRsp", new MobileSMSRsp());
        }
        return null;
    }
}
