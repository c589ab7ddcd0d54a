// Stand-in for the WeChat SDK (com.tencent.mm.sdk), not served by any registry. It stands in for
// WeChat too: where WeChat is installed, a request is taken at once and answered, as WeChat does,
// by starting the app's <package>.wxapi.WXEntryActivity, whose handleIntent gives the answer to the
// app's IWXAPIEventHandler: a share succeeds, a payment never does (nothing can be paid here).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {
    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext());
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String id) {
            appId = id;
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (appId == null || !isWXAppInstalled()) {
                return false;
            }
            String pkg = context.getPackageName();
            Intent answer = new Intent().setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            answer.putExtra(EXTRA_TYPE, req.getType());
            answer.putExtra(EXTRA_ERR_CODE, req instanceof PayReq ? BaseResp.ErrCode.ERR_COMM : BaseResp.ErrCode.ERR_OK);
            answer.putExtra(EXTRA_TRANSACTION, req.transaction);
            if (req instanceof PayReq) {
                answer.putExtra(EXTRA_ERR_STR, "payment is not available");
                answer.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
                answer.putExtra(EXTRA_EXT_DATA, ((PayReq) req).extData);
            }
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            int type = intent == null ? 0 : intent.getIntExtra(EXTRA_TYPE, 0);
            BaseResp resp;
            if (type == SendMessageToWX.COMMAND_TYPE) {
                resp = new SendMessageToWX.Resp();
            } else if (type == PayReq.COMMAND_TYPE) {
                PayResp pay = new PayResp();
                pay.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                pay.extData = intent.getStringExtra(EXTRA_EXT_DATA);
                resp = pay;
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
