/*
 * A share button gated on the same installed-package check as the QQ view. doShare passes the
 * entity to ShareUtils as it is, with no target set and no analytics logged. A hidden view ignores
 * setShareEntity.
 */
package com.ixvera.ailove.common.view.share;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvera.ailove.entity.ShareEntity;
import com.ixvera.ailove.utils.AppUtils;
import com.ixvera.ailove.utils.ShareUtils;
import com.ixvera.ailove.view.ToastUtils;

public class QZoneShareView extends BaseShareView {

    private ShareEntity shareEntity;
    private boolean qqInstalled = false;

    public QZoneShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        qqInstalled = AppUtils.isAppInstalled("com.tencent.mobileqq", 0);
        setIconEnabled(qqInstalled);
    }

    @Override
    protected void doShare() {
        if (!qqInstalled) {
            ToastUtils.showWarning("未安装QQ");
        } else if (shareEntity != null) {
            try {
                // Shares with getContext() rather than the activity context held by the base
                // class.
                ShareUtils.share(getContext(), shareEntity);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showError("分享出错啦！");
            }
        }
    }

    @Override
    public void setShareEntity(ShareEntity shareEntity) {
        if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
            return;
        }
        this.shareEntity = shareEntity;
    }
}
