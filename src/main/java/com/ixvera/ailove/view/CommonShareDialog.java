/*
 * Share dialog holding QQ, QQ Zone, WeChat and WeChat Moments share views, plus Douyin, Kuaishou
 * and post-moment layouts. The constructor inflates the layout and looks up every view once, so
 * the show, getter and interceptor methods can be called at any time after construction. Callers
 * pass an entity to each show method to bind and reveal that target, or pass null to hide it. They
 * may also attach interceptors to the QQ, WeChat and Moments views, or wire their own clicks onto
 * the three exposed layouts.
 */
package com.ixvera.ailove.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sydero.share.entity.ShareEntity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.share.ShareTargetInterceptor;
import com.ixvera.ailove.share.view.QQFriendShareView;
import com.ixvera.ailove.share.view.QZoneShareView;
import com.ixvera.ailove.share.view.WXMomentShareView;
import com.ixvera.ailove.share.view.WxFriendShareView;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.ScreenUtils;

/**
 * 文件名:CommonShareDialog<br>
 * 描述:分享对话框<br>
 */
public class CommonShareDialog extends Dialog implements View.OnClickListener {
    /**
     * These are set once in initViews from the layout, and every show and interceptor method uses
     * them without a null check.
     */
    private QQFriendShareView qqView;
    private QZoneShareView qzoneView;
    private WxFriendShareView wxView;
    private WXMomentShareView momentView;
    /**
     * These are protected so subclasses can reach them; the dialog adds no behaviour of its own to
     * these layouts.
     */
    protected View douyinLayout;
    protected View postMomentLayout;
    protected View kuaishouLayout;

    public CommonShareDialog(Activity activity) {
        super(activity, R.style.bi_dialog);
        initViews(activity);
    }

    private void initViews(Context context) {
        setContentView(R.layout.bi_common_share_dialog_layout);
        LinearLayout contentLayout = findViewById(R.id.root_layout);
        // Width is 50% of the screen width in landscape and 80% in portrait, and height wraps the
        // content. For example, a 1080px-wide portrait screen gives (int)(1080 * 0.8) = 864px.
        int orientation = context.getResources().getConfiguration().orientation;
        boolean isLandScape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        int contentWidth = (int)(ScreenUtils.getScreenWidth(AppContextUtils.getApplication())* (isLandScape ? 0.5 : 0.8));
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(contentWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
        qqView = contentLayout.findViewById(R.id.share_qq);
        qzoneView = contentLayout.findViewById(R.id.share_qzone);
        wxView = contentLayout.findViewById(R.id.share_wx);
        momentView = contentLayout.findViewById(R.id.share_moment);
        kuaishouLayout = contentLayout.findViewById(R.id.share_kuaishou_ll);
        douyinLayout = contentLayout.findViewById(R.id.share_douyin_ll);
        postMomentLayout = contentLayout.findViewById(R.id.post_moment_ll);
    }

    /**
     * A null entity hides the QQ target; otherwise the target is shown and bound. showQZone and
     * showWx follow the same rule.
     */
    public void showQQ(ShareEntity entity) {
        if (entity == null) {
            qqView.setVisibility(View.GONE);
        }
        else {
            qqView.setVisibility(View.VISIBLE);
            qqView.setShareEntity(entity);
        }
    }

    public void showQZone(ShareEntity shareEntity) {
        if (shareEntity == null) {
            qzoneView.setVisibility(View.GONE);
        }
        else {
            qzoneView.setVisibility(View.VISIBLE);
            qzoneView.setShareEntity(shareEntity);
        }
    }

    public void showWx(ShareEntity shareEntity) {
        if (shareEntity == null) {
            wxView.setVisibility(View.GONE);
        }
        else {
            wxView.setVisibility(View.VISIBLE);
            wxView.setShareEntity(shareEntity);
        }
    }

    /**
     * Unlike the other targets, a non-null entity can still leave Moments hidden. It is shown only
     * when getAppTarget() is 2, getWxTarget() is 1 and getShareObjectType() is not 3, so targets 2
     * and 1 with object type 3 give GONE. The entity is bound either way.
     */
    public void showMoment(ShareEntity momentShare) {
        if (momentShare == null) {
            momentView.setVisibility(View.GONE);
        }
        else {
            boolean canShareToMoment = momentShare.getAppTarget() == 2
                    && momentShare.getWxTarget() == 1
                    && momentShare.getShareObjectType() != 3;
            int visibility = canShareToMoment ? View.VISIBLE : View.GONE;
            momentView.setVisibility(visibility);
            momentView.setShareEntity(momentShare);
        }
    }

    /**
     * Closes the dialog if it is showing, regardless of which view was clicked.
     */
    @Override
    public void onClick(View view) {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * These layouts are returned so callers can attach their own click handling to targets this
     * dialog does not bind.
     */
    public View getDouyinLayout() {
        return douyinLayout;
    }

    public View getKuaishouLayout() {
        return kuaishouLayout;
    }

    public View getPostMomentLayout() {
        return postMomentLayout;
    }

    /**
     * Passes the interceptor straight to the Moments share view; the QQ and WeChat setters below
     * do the same for their views.
     */
    public void setMomentInterceptor(ShareTargetInterceptor interceptor) {
        momentView.setToShareInterceptor(interceptor);
    }

    public void setQQInterceptor(ShareTargetInterceptor interceptor) {
        qqView.setToShareInterceptor(interceptor);
    }

    public void setWxInterceptor(ShareTargetInterceptor interceptor) {
        wxView.setToShareInterceptor(interceptor);
    }
}
