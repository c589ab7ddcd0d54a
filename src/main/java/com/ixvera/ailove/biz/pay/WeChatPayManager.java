package com.ixvera.ailove.biz.pay;

import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.biz.pay.bean.WeChatPayOrder;
import com.ixvera.ailove.biz.pay.listener.OnWeChatPayListener;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pay.PayResult;

/**
 * WeChat pay: the order the server made (WeChatPayOrder) becomes the WeChat SDK's pay request, which
 * goes to WeChat through IWXAPI. WeChat answers through the app's WXEntryActivity, which hands the
 * answer to onPayResp; the listeners get it as a PayResult (code 0 paid, -1 failed, -2 cancelled,
 * orderId the prepay id, productType the order's extData). Without WeChat the order fails at once.
 */
public class WeChatPayManager {

    private static final WeChatPayManager INSTANCE = new WeChatPayManager();

    private final List<OnWeChatPayListener> listeners = new CopyOnWriteArrayList<>();
    private IWXAPI api;

    public static WeChatPayManager getInstance() {
        return INSTANCE;
    }

    public void addListener(OnWeChatPayListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnWeChatPayListener listener) {
        listeners.remove(listener);
    }

    /** The line to WeChat of the last pay request, null before the first. */
    public IWXAPI getApi() {
        return api;
    }

    public void sendPayRequest(WeChatPayOrder order) {
        api = WXAPIFactory.createWXAPI(BiApplication.getInstance(), order.getAppId(), true);
        api.registerApp(order.getAppId());
        PayReq req = new PayReq();
        req.appId = order.getAppId();
        req.partnerId = order.getPartnerId();
        req.prepayId = order.getPrepayId();
        req.packageValue = order.getPackageValue();
        req.nonceStr = order.getNonceStr();
        req.timeStamp = order.getTimeStamp();
        req.sign = order.getSign();
        req.signType = order.getSignType();
        req.extData = order.getExtData();
        if (!api.isWXAppInstalled()) {
            notifyResult(new PayResult(-1, "未安装微信", order.getPrepayId(), order.getExtData()));
        } else if (!api.sendReq(req)) {
            notifyResult(new PayResult(-1, "调起微信支付失败", order.getPrepayId(), order.getExtData()));
        }
    }

    /** WeChat's answer to a pay request. */
    public void onPayResp(PayResp resp) {
        notifyResult(new PayResult(resp.errCode, resp.errStr, resp.prepayId, resp.extData));
    }

    private void notifyResult(PayResult result) {
        for (OnWeChatPayListener listener : listeners) {
            listener.onResult(result, result.productType);
        }
    }
}
