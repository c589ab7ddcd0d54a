/*
 * Asks the "zbui" servant's getSurveyWindow function for the survey window data of the current
 * user. configure packs a SurveyWindowReq carrying the user id from UserModel under "tReq", and
 * decode pulls the "tRsp" SurveyWindowRsp back out.
 */
package com.ixvera.ailove.proto.wup;

import com.duowan.bi.wup.ZB.SurveyWindowReq;
import com.duowan.bi.wup.ZB.SurveyWindowRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.model.UserModel;

public class GetSurveyWindowRequest extends WupTask<SurveyWindowRsp> {
    @Override
    public void configure(WupFunction function) {
        function.servantName = "zbui";
        function.funcName = "getSurveyWindow";
        SurveyWindowReq surveyWindowReq = new SurveyWindowReq();
        surveyWindowReq.tId = UserModel.getUserId();
        function.put("tReq", surveyWindowReq);
    }

    @Override
    protected SurveyWindowRsp decode(DataFrom from, int token, UniPacket up) {
        // A missing packet or any negative code yields null instead of a response, so callers must
        // handle null.
        if (up == null || token <= -1) {
            return null;
        }
        return up.getByClass("tRsp", new SurveyWindowRsp());
    }
}
