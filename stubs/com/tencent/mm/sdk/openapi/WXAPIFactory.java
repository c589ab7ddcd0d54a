// Stand-in for the WeChat SDK (com.tencent.mm.sdk), not served by any registry. It stands in for
// WeChat too: where WeChat is installed, a share request is taken at once and answered, as WeChat
// does, by starting the app's <package>.wxapi.WXEntryActivity, whose handleIntent gives the answer
// (success) to the app's IWXAPIEventHandler.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory {
    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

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
            answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            answer.putExtra(EXTRA_TRANSACTION, req.transaction);
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != SendMessageToWX.COMMAND_TYPE) {
                return false;
            }
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
