package com.ixvera.ailove.tool;

import android.content.Context;

import com.sydero.share.entity.ShareEntity;
import com.sydero.share.entity.ShareResult;
import com.ixvera.ailove.share.ShareResultCallback;

import org.greenrobot.eventbus.EventBus;

import event2.ShareResultEvent;

/**
 * Tells a result page how a share ended: the tips and level task of ShareResultCallback, then a
 * ShareResultEvent (0 success, 1 cancelled, 2 failed) for the screens that unlock by sharing.
 */
public class ShareResultListener extends ShareResultCallback {
    private int source;

    public ShareResultListener(Context context) {
        super(context);
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    protected int getRequestType() {
        return source;
    }

    @Override
    public void onShareResult(ShareEntity shareEntity, ShareResult shareResult) {
        super.onShareResult(shareEntity, shareResult);
        if (shareResult != null) {
            EventBus.getDefault().post(new ShareResultEvent(shareResult.getResultCode().ordinal()));
        }
    }
}
