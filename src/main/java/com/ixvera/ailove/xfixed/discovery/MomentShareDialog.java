/*
 * Listens for share results while attached and reports successful shares whose entity id is
 * "moment_result" to an OnShareMomentSuccessListener, passing the dialog and its moment field. It
 * registers with ShareManager in onAttachedToWindow and unregisters in onDetachedFromWindow, so
 * only results arriving in between are seen.
 */
package com.ixvera.ailove.xfixed.discovery;

import android.app.Dialog;

import com.sydero.share.ShareManager;
import com.sydero.share.ShareUIListener;
import com.sydero.share.entity.ShareEntity;
import com.sydero.share.entity.ShareResult;
import com.duowan.bi.wup.ZB.Moment;
import com.ixvera.ailove.view.CommonShareDialog;

public class MomentShareDialog extends CommonShareDialog implements ShareUIListener {
    OnShareMomentSuccessListener successListener;
    Moment moment;

    @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();
        ShareManager.getInstance().register(this);
    }

    @Override
    public void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        ShareManager.getInstance().unregister(this);
    }

    @Override
    public void onShareResult(ShareEntity entity, ShareResult result) {
        // Both a success code and the exact id are required; failed results and shares carrying
        // other ids are ignored.
        if (result.getResultCode() == ShareResult.ResultCode.SUCCESS
                && "moment_result".equals(entity.getId())) {
            if (successListener != null) {
                successListener.onSuccess(this, entity, moment);
            }
        }
    }

    protected MomentShareDialog() {
        super(null);
    }

    public interface OnShareMomentSuccessListener {
        void onSuccess(Dialog dialog, ShareEntity entity, Moment moment);
    }
}
