/*
 * Sends WUP requests to the server. start runs only the phone-verification check, which stores in
 * preferences whether the phone still needs verifying. requestAntiCode is a separate chain: it
 * fetches a code, encodes it with DwItna, and sends the result in a verify request whose reply is
 * only logged. Every request shares one tag taken from this class's hash and uses the ONLY_NET
 * cache policy.
 */
package com.ixvera.ailove.utils;

import android.content.Context;

import com.duowan.bi.wup.ZB.AntiCodeRsp;
import com.duowan.bi.wup.ZB.AntiCodeVerifyRsp;
import com.duowan.bi.wup.ZB.LaunchRsp;
import com.dw.android.itna.DwItna;
import com.vi.network.util.CachePolicy;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupMaster;
import com.ixtebex.lang.wup.WupResponse;
import com.ixtebex.lang.wup.WupTask;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.PrefUtil;
import com.ixvera.ailove.R;
import com.ixvera.ailove.proto.wup.AntiCode;
import com.ixvera.ailove.proto.wup.AntiCodeVerify;
import com.ixvera.ailove.proto.wup.LaunchRequest;

import java.util.Arrays;

public class WupCheckUtil {

    private static void sendRequest(ProtoCallback cb, WupTask... tasks){
        WupMaster.newTaggedRequest(WupCheckUtil.class.hashCode(),
                tasks).execute(CachePolicy.ONLY_NET, cb);
    }

    public static void checkPhoneVerify(){

        sendRequest(new ProtoCallback() {
            @Override
            public void onResponse(WupResponse response) {
                // Defaults to requiring verification, so a failed request, a null result or any
                // non-zero iState stores true. Only a successful response with iState 0 stores
                // false.
                boolean bNeedVerifyPhone = true;
                if (response.getResultCode(LaunchRequest.class) >= 0) {
                    LaunchRsp pRsp = (LaunchRsp) response.getResult(LaunchRequest.class);

                    if (pRsp != null) {
                        if (0 == pRsp.iState)
                            bNeedVerifyPhone = false;
                    }
                }

                PrefUtil.putBoolean(R.string.pre_key_need_verify_phone, bNeedVerifyPhone);

            }
        }, new LaunchRequest());
    }

    @SuppressWarnings("ALL")
    public static void requestAntiCode(final Context context){

        sendRequest(new ProtoCallback() {
            @Override
            public void onResponse(WupResponse response) {
                if(response.getResultCode(AntiCode.class) >= 0){
                    AntiCodeRsp pRsp = (AntiCodeRsp) response.getResult(AntiCode.class);
                    if(null == pRsp)
                        return;

                    // getBytes uses the platform default charset. A null encode result ends the
                    // chain without a verify request.
                    byte[] vCodeIn = pRsp.sCode.getBytes();

                    byte[] vCodeOut = DwItna.encode(context,vCodeIn);

                    if(null != vCodeOut) {
                       // Arrays.toString sends the bytes as list text, such as "[12, -3, 45]", not
                       // as raw bytes.
                       requestAntiCodeVerify(Arrays.toString(vCodeOut));
                    }

                }
            }
        }, new AntiCode());

    }

    private static void requestAntiCodeVerify(String code){
        sendRequest(new ProtoCallback() {
            @Override
            public void onResponse(WupResponse response) {
                if(response.getResultCode(AntiCodeVerify.class) >= 0){
                   AntiCodeVerifyRsp pRsp = (AntiCodeVerifyRsp) response.getResult(AntiCodeVerify.class);

                   if(null == pRsp)
                       return;

                    LogUtil.log(pRsp.sPcInfo + "," + pRsp.sMsg + "," + pRsp.iWgType);
                }
            }
        }, new AntiCodeVerify(code));
    }

    public static void start(final Context context){
        // 检测手机验证
        checkPhoneVerify();
    }
}
