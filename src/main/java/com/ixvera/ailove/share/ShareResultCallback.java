/*
 * Reacts to the outcome of a share. On success it posts a delayed success toast, then asks
 * LevelTaskSync for a level-task update keyed by the subclass's request type. When that returns,
 * it shows a level-up animation or a tip with the returned message, but only while the activity
 * behind the stored context is still running. Cancel and failure both post the same delayed error
 * toast. Subclasses supply only getRequestType.
 */
package com.ixvera.ailove.share;

import android.app.Activity;
import android.content.Context;

import com.sydero.share.ShareUIListener;
import com.sydero.share.entity.ShareEntity;
import com.sydero.share.entity.ShareResult;
import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.util.Method;
import com.ixvera.ailove.proto.wup.LevelTaskSync;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.view.ToastHelper;

public abstract class ShareResultCallback implements ShareUIListener {
    /**
     * Kept from construction and read only inside the level-task callback, to find the activity to
     * draw on.
     */
    private Context context;

    public ShareResultCallback(Context context) {
        this.context = context;
    }

    /**
     * Subclasses return the request type that is passed to LevelTaskSync.fetchLevelTask after a
     * successful share.
     */
    protected abstract int getRequestType();

    @Override
    public void onShareResult(ShareEntity shareEntity, ShareResult shareResult) {
        // A null result is ignored, and codes other than SUCCESS, CANCEL and FAIL produce no toast
        // at all.
        if (null != shareResult){
            ShareResult.ResultCode resultCode = shareResult.getResultCode();
            if (ShareResult.ResultCode.SUCCESS == resultCode){
                postSuccessTip("");
                LevelTaskSync.fetchLevelTask(getRequestType(), new Method.Func1<LevelTaskSync.LevelUpResult, Void>() {
                    @Override
                    public Void invoke(LevelTaskSync.LevelUpResult levelUpResult) {
                        // The callback may arrive after the screen has gone, so the activity is
                        // resolved from the stored context and the UI step is skipped when that
                        // activity is null or finishing.
                        if (context != null && levelUpResult != null) {
                            Activity activity = AppContextUtils
                                    .getActivityFromContext(context);
                            if (activity != null && !activity.isFinishing()) {
                                // A failed level-up still shows a success-style toast, carrying
                                // the message returned with the result.
                                if (levelUpResult.success) {
                                    LevelTaskSync.showLevelUpAnimation(activity);
                                } else {
                                    postSuccessTip(levelUpResult.message);
                                }
                            }
                        }
                        return null;
                    }
                });

            }else if (ShareResult.ResultCode.CANCEL == resultCode){
                postCancelTip("");
            }else if (ShareResult.ResultCode.FAIL == resultCode){
                // Failure is handled exactly like cancel.
                postCancelTip("");
            }
        }
    }


    /**
     * Both tip helpers post to TaskExecutor's handler with a 500 ms delay instead of showing the
     * toast at once.
     */
    private void postCancelTip(final String tip) {
        TaskExecutor.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showError(tip);
            }
        }, 500);
    }

    private void postSuccessTip(final String tip) {
        TaskExecutor.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showSuccess(tip);
            }
        }, 500);
    }

}
