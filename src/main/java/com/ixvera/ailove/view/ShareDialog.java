/*
 * Share dialog offering QQ, WeChat and, optionally, WeChat Moments targets for one ShareEntity.
 * The constructor sizes the content to a fixed 100dp height and registers the dialog as the click
 * listener of every share view, so tapping any target closes it. The showMoment flag both hides
 * the Moments view and stops it from receiving the entity.
 */
package com.ixvera.ailove.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixvera.ailove.R;
import com.ixvera.ailove.common.view.share.QQShareView;
import com.ixvera.ailove.common.view.share.WXMomentShareView;
import com.ixvera.ailove.common.view.share.WXShareView;
import com.ixvera.ailove.entity.ShareEntity;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.DensityUtil3;
import com.ixvera.ailove.utils.ScreenUtils;

/**
 *
 * 文件名:ShareDialog<br>
 * 描述:分享对话框<br>
 *
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private QQShareView qqView;
    private WXShareView wxView;
    private WXMomentShareView momentView;
    private boolean showMoment = false;

    public ShareDialog(Activity activity, ShareEntity shareEntity, boolean showMoment) {
        super(activity, R.style.bi_dialog);
        initViews(activity);

        // This must be assigned before setShareEntity runs, because setShareEntity reads it to
        // decide whether to bind the Moments view.
        this.showMoment = showMoment;
        momentView.setVisibility(showMoment ? View.VISIBLE : View.GONE);
        setShareEntity(shareEntity);
    }

    private void initViews(Context context) {
        setContentView(R.layout.share_dialog_layout);
        LinearLayout contentLayout = findViewById(R.id.root_layout);

        int orientation = context.getResources().getConfiguration().orientation;
        boolean isLandScape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Width is 50% of the screen width in landscape and 80% in portrait; for example, a 1080px
        // portrait screen gives 864px.
        int contentWidth = (int)(ScreenUtils.getScreenWidth(AppContextUtils.getApplication())* (isLandScape ? 0.5 : 0.8));

        // Height is a fixed 100dp, converted by DensityUtil3 with the application's display
        // metrics rather than the dialog's context.
        int h = DensityUtil3.dpToPxWithMetrics(100, AppContextUtils.getApplication()
                .getResources().getDisplayMetrics());
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(contentWidth, h));

        qqView = contentLayout.findViewById(R.id.normal_material_share_qq);
        wxView = contentLayout.findViewById(R.id.normal_material_share_wx);
        momentView = contentLayout.findViewById(R.id.normal_material_share_moment);
        qqView.setShareClickListener(this);
        wxView.setShareClickListener(this);
        momentView.setShareClickListener(this);
    }

    public void setShareEntity(ShareEntity entity) {
        if (qqView != null) {
            qqView.setShareEntity(entity);
        }
        if (wxView != null) {
            wxView.setShareEntity(entity);
        }
        // When showMoment is false, the Moments view stays hidden and unbound.
        if (showMoment && momentView != null) {
            momentView.setShareEntity(entity);
        }
    }

    @Override
    public void onClick(View view) {
        if (isShowing()) {
            dismiss();
        }
    }
}
