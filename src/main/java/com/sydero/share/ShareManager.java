package com.sydero.share;

import android.app.Activity;
import android.content.Intent;

import com.sydero.share.config.ShareConfig;
import com.sydero.share.entity.ShareEntity;
import com.sydero.share.entity.ShareResult;
import com.sydero.share.performer.QqShareSender;
import com.sydero.share.performer.WxShareSender;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import helper.ContextHelper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shares an entity to QQ or WeChat and tells every registered ShareUIListener the result. QQ
 * answers through an IUiListener; WeChat answers through the app's WXEntryActivity, which passes
 * the answer to onWxResp.
 */
public class ShareManager {
    private static final ShareManager instance = new ShareManager();

    private final CopyOnWriteArrayList<ShareUIListener> listeners = new CopyOnWriteArrayList<>();
    private QqShareSender qqSender;
    private WxShareSender wxSender;
    private QqResultListener qqListener;
    private ShareEntity wxEntity;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return instance;
    }

    /**
     * A platform without a config stays unavailable.
     */
    public void init(ShareConfig config) {
        ContextHelper.init(config.getContext());
        if (config.getQqConfig() != null) {
            qqSender = QqShareSender.create(config.getQqConfig());
        }
        if (config.getWxConfig() != null) {
            wxSender = WxShareSender.create(config.getWxConfig());
        }
    }

    /**
     * Nothing is shared when the interceptor stops it or the target app is not set up.
     */
    public void share(Activity activity, ShareEntity entity, IToShareInterceptor interceptor) {
        if (entity == null || (interceptor != null && interceptor.shareIntercept())) {
            return;
        }
        if (entity.getAppTarget() == 1 && qqSender != null) {
            qqListener = new QqResultListener(entity);
            qqSender.share(activity, entity, qqListener);
        } else if (entity.getAppTarget() == 2 && wxSender != null) {
            wxEntity = entity;
            wxSender.share(entity);
        }
    }

    /**
     * WeChat's answer to the last WeChat share.
     */
    public void onWxResp(BaseResp resp) {
        ShareResult result = new ShareResult();
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            result.setResultCode(ShareResult.ResultCode.CANCEL);
        } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            result.setResultCode(ShareResult.ResultCode.FAIL);
            result.setMessage(resp.errStr);
        }
        notifyResult(wxEntity, result);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (qqSender != null && qqListener != null) {
            qqSender.onActivityResult(requestCode, resultCode, data, qqListener);
        }
    }

    private void notifyResult(ShareEntity entity, ShareResult result) {
        result.setEntity(entity);
        for (ShareUIListener listener : listeners) {
            listener.onShareResult(entity, result);
        }
    }

    public void register(ShareUIListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregister(ShareUIListener listener) {
        listeners.remove(listener);
    }

    public void addListener(ShareUIListener listener) {
        register(listener);
    }

    public void removeListener(ShareUIListener listener) {
        unregister(listener);
    }

    public void addObserver(ShareUIListener listener) {
        register(listener);
    }

    public void removeObserver(ShareUIListener listener) {
        unregister(listener);
    }

    public Tencent getTencent() {
        return qqSender != null ? qqSender.getTencent() : null;
    }

    public IWXAPI getWxApi() {
        return wxSender != null ? wxSender.getApi() : null;
    }

    public boolean isQqInstalled() {
        return qqSender != null && qqSender.getTencent().isQQInstalled(ContextHelper.getContext());
    }

    public boolean isQqAvailable() {
        return isQqInstalled();
    }

    public boolean isWxInstalled() {
        return wxSender != null && wxSender.isInstalled();
    }

    public boolean isWxAvailable() {
        return isWxInstalled();
    }

    public boolean isWeixinInstalled() {
        return isWxInstalled();
    }

    public boolean isWeChatInstalled() {
        return isWxInstalled();
    }

    private class QqResultListener implements IUiListener {
        private final ShareEntity entity;

        QqResultListener(ShareEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onComplete(Object response) {
            notifyResult(entity, new ShareResult());
        }

        @Override
        public void onError(UiError error) {
            ShareResult result = new ShareResult();
            result.setResultCode(ShareResult.ResultCode.FAIL);
            result.setMessage(error.errorMessage);
            notifyResult(entity, result);
        }

        @Override
        public void onCancel() {
            ShareResult result = new ShareResult();
            result.setResultCode(ShareResult.ResultCode.CANCEL);
            notifyResult(entity, result);
        }
    }
}
