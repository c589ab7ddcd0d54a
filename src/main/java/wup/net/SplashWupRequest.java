package wup.net;

import com.duowan.bi.wup.ZB.SplashReq;
import com.duowan.bi.wup.ZB.SplashRsp;
import com.duowan.jce.wup.UniPacket;
import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.WupFunction;
import com.ixtebex.lang.wup.WupTask;
import com.ixvera.ailove.utils.CommonUtils;

/**
 * Asks the zbui servant for the current splash.
 */
public class SplashWupRequest extends WupTask<SplashRsp> {
    @Override
    public void configure(WupFunction f) {
        f.servantName = "zbui";
        f.funcName = "getSplash";

        SplashReq req = new SplashReq();
        req.tId = CommonUtils.createUserIdWithoutToken();
        f.put("tReq", req);
    }

    @Override
    protected SplashRsp decode(DataFrom dataFrom, int resultCode, UniPacket response) {
        SplashRsp rsp = null;
        if (response != null && resultCode > -1) {
            rsp = response.getByClass("tRsp", new SplashRsp());
        }
        return rsp;
    }
}
