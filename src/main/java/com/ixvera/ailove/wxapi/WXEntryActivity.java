package com.ixvera.ailove.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ixvera.ailove.biz.pay.WeChatPayManager;
import com.sydero.share.ShareManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat answers a request by starting this activity; a payment's answer goes to WeChatPayManager,
 * a share's to ShareManager.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = ShareManager.getInstance().getWxApi();
        if (api == null) {
            api = WeChatPayManager.getInstance().getApi();
        }
        if (api != null) {
            api.handleIntent(getIntent(), this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp) {
            WeChatPayManager.getInstance().onPayResp((PayResp) resp);
            return;
        }
        ShareManager.getInstance().onWxResp(resp);
    }
}
