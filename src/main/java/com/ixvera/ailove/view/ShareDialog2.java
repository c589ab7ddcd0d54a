/*
 * Builds a share dialog with one row per channel and enables the icons according to whether the
 * matching app is installed. A click reports the channel when the dialog was opened from the video
 * material result. If a required app is missing, it shows a toast and stays open. Otherwise it
 * passes a channel key to shareCallback, posts a share request for the two link channels, and
 * dismisses. Title, URL and shareFrom come from the longer constructors, which first build the
 * view through this(activity).
 */
package com.ixvera.ailove.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sydero.share.ShareManager;
import com.vi.network.util.CachePolicy;
import com.dralavo.commonutil.util.Method;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.ShareEntity;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.proto.MaterialVideoShareProto;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.KuaishouShareUtils;
import com.ixvera.ailove.utils.ShareUtils;

public class ShareDialog2 implements BiDialogInterface {

    private Dialog dialog;
    private Activity activity;

    private View weixinFriendView;
    private View qqFriendView;
    private View weixinMomentView;
    private TextView weixinMomentTv;
    private View qqZoneView;
    private View ksView;
    private View biCommunityView;
    private View douYinView;

    /**
     * Set once in the constructor and not refreshed while the dialog is alive.
     */
    private boolean qqEnabled = false;
    private boolean wxEnabled = false;
    private boolean ksEnabled = false;

    private String shareTitle;
    private String shareUrl;

    /**
     * Left at 0 by the shorter constructors; it is only compared with
     * ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT in reportShareChannel.
     */
    private int shareFrom;                          // 分享入口

    /**
     * Receives a package name for most channels, or a link share key for the moment and zone rows.
     * Its return value is ignored.
     */
    private Method.Func1<String, Void> shareCallback;      // 点击分享到各渠道时的回调

    private void postShareRequest(String shareTitle, String pageUrl) {
        // Sends no request without a page URL; a null title is passed on as it is.
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        MaterialVideoShareProto proto = new MaterialVideoShareProto(shareTitle, pageUrl);
        // Tagged with this dialog's hash code and sent network-only with a null callback, so the
        // response is not handled here.
        RequestFactory.createTagged(this.hashCode(), proto).execute(CachePolicy.ONLY_NET, null);
    }

    public ShareDialog2(Activity activity, String shareTitle, String shareUrl) {
        this(activity);
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
    }

    public ShareDialog2(Activity activity, String shareTitle, String shareUrl, int shareFrom) {
        this(activity, shareTitle, shareUrl);
        this.shareFrom = shareFrom;
    }

    /**
     * This is a field initializer, so it is set before the ShareDialog2(Activity) constructor body
     * attaches it to the rows.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reported before the install checks, so a click that only shows a toast still counts.
            reportShareChannel(v.getId());
            switch (v.getId()) {
                case R.id.weixin_friend_ll: // 微信好友
                    if (!wxEnabled) {
                        ToastHelper.showText("未安装微信");
                        // Returning here skips dismiss, which leaves the dialog open.
                        return;
                    }
                    if (shareCallback != null) {
                        shareCallback.invoke("com.tencent.mm");
                    }
                    break;
                case R.id.qq_friend_ll: // QQ好友
                    if (!qqEnabled) {
                        ToastHelper.showText("未安装QQ");
                        return;
                    }
                    if (shareCallback != null) {
                        shareCallback.invoke("com.tencent.mobileqq");
                    }
                    break;
                case R.id.weixin_moment_ll: // 微信朋友圈
                    if (!wxEnabled) {
                        ToastHelper.showText("未安装微信");
                        return;
                    }
                    if (shareCallback != null) {
                        shareCallback.invoke("link_moment_share");
                    }
                    // Only the moment and zone rows post the share request, and they do so after
                    // the callback.
                    postShareRequest(shareTitle, shareUrl);
                    break;
                case R.id.qq_zone_ll: // QQ空间
                    if (!qqEnabled) {
                        ToastHelper.showText("未安装QQ");
                        return;
                    }
                    if (shareCallback != null) {
                        shareCallback.invoke("link_qzone_share");
                    }
                    postShareRequest(shareTitle, shareUrl);
                    break;
                case R.id.ks_ll:    // 快手
                    if (!ksEnabled) {
                        ToastHelper.showText("未安装快手");
                        return;
                    }
                    if (shareCallback != null) {
                        shareCallback.invoke("com.smile.gifmaker");
                    }
                    break;
                // These two rows have no install flag check. The last one relies on being disabled
                // in the constructor, since a disabled view delivers no clicks.
                case R.id.bi_community_ll:  // 分享到bi社区
                    if (shareCallback != null) {
                        shareCallback.invoke("com.douwan.bi");
                    }
                    break;
                case R.id.dou_yin_ll:   // 抖音
                    if (shareCallback != null) {
                        shareCallback.invoke("com.ss.android.ugc.aweme");
                    }
                    break;
            }
            // Reached for every id that does not return early, including ids the switch does not
            // handle.
            dismiss();
        }
    };

    private void reportShareChannel(int viewId) {
        String channel = null;
        switch (viewId) {
            case R.id.weixin_friend_ll:
                channel = "wx";
                break;
            case R.id.qq_friend_ll:
                channel = "qq";
                break;
            case R.id.weixin_moment_ll:
                channel = "wxmoment";
                break;
            case R.id.qq_zone_ll:
                channel = "qq_zone";
                break;
            case R.id.ks_ll:
                channel = "kuaishou";
                break;
            case R.id.bi_community_ll:
                channel = "bi_community";
                break;
            case R.id.dou_yin_ll:
                channel = "douyin";
                break;
        }
        // Reports only when the dialog came from the video material result entry and the row id is
        // known.
        if (ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT == shareFrom && channel != null) {
            EventReporter.reportEventWithContentDefault("VideoMaterialShareEvent", channel);
        }
    }

    /**
     * Takes View visibility constants directly, and ignores the call when the row was not found.
     */
    public void setBiCommunityVisibility(int visibility) {
        if (biCommunityView != null) {
            biCommunityView.setVisibility(visibility);
        }
    }

    public void setBiCommunityShown(boolean shown) {
        if (shown) {
            biCommunityView.setVisibility(View.VISIBLE);
        } else {
            biCommunityView.setVisibility(View.GONE);
        }
    }

    public void setDouYinShown(boolean shown) {
        if (shown) {
            douYinView.setVisibility(View.VISIBLE);
        } else {
            douYinView.setVisibility(View.GONE);
        }
    }


    public ShareDialog2(Activity activity) {
        this.activity = activity;
        // Unlike the progress dialogs, a touch outside closes it.
        dialog = new Dialog(activity, R.style.bi_dialog);
        dialog.setContentView(R.layout.bi_system_share_dialog_layout);
        dialog.setCanceledOnTouchOutside(true);
        int ori = activity.getResources().getConfiguration().orientation; //获取屏幕方向
        boolean isLarge = (ori == Configuration.ORIENTATION_LANDSCAPE);
        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Takes 95% of the width in portrait and half in landscape, so 1080 px gives 1026.
        lp.width = (int) (dm.widthPixels * (isLarge ? 0.5 : 0.95));   //宽度
        dialog.getWindow().setAttributes(lp);

        weixinFriendView = dialog.findViewById(R.id.weixin_friend_ll);
        qqFriendView = dialog.findViewById(R.id.qq_friend_ll);
        weixinMomentView = dialog.findViewById(R.id.weixin_moment_ll);
        weixinMomentTv = dialog.findViewById(R.id.weixin_moment_tv);
        qqZoneView = dialog.findViewById(R.id.qq_zone_ll);
        ksView = dialog.findViewById(R.id.ks_ll);
        biCommunityView = dialog.findViewById(R.id.bi_community_ll);
        douYinView = dialog.findViewById(R.id.dou_yin_ll);

        weixinFriendView.setOnClickListener(clickListener);
        qqFriendView.setOnClickListener(clickListener);
        weixinMomentView.setOnClickListener(clickListener);
        qqZoneView.setOnClickListener(clickListener);
        ksView.setOnClickListener(clickListener);
        biCommunityView.setOnClickListener(clickListener);
        douYinView.setOnClickListener(clickListener);

        // Only the icons are disabled for missing apps. The rows stay clickable so the click
        // handler can show its toast.
        qqEnabled = ShareManager.getInstance().isQqInstalled();
        wxEnabled = ShareManager.getInstance().isWeixinInstalled();
        ksEnabled = KuaishouShareUtils.isKuaishouInstalled();
        dialog.findViewById(R.id.weixin_friend_iv).setEnabled(wxEnabled);
        dialog.findViewById(R.id.weixin_moment_iv).setEnabled(wxEnabled);
        dialog.findViewById(R.id.qq_friend_iv).setEnabled(qqEnabled);
        dialog.findViewById(R.id.qq_zone_iv).setEnabled(qqEnabled);
        dialog.findViewById(R.id.ks_iv).setEnabled(ksEnabled);
        // Here the row itself is disabled, so without the app its clicks never reach
        // clickListener.
        dialog.findViewById(R.id.dou_yin_ll).setEnabled(ShareUtils.isDouyinInstalled());
        // The row is hidden outright when the app is missing.
        ksView.setVisibility(ksEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * A positive size relabels the moment row. A size of 0 with disableSelect disables the moment,
     * zone and community rows, while a size of 0 without it restores the plain label.
     */
    public void updateMomentLabel(int size, boolean disableSelect) {
        if (size > 0) {
            weixinMomentTv.setText("朋友圈\n（小视频）");
        } else {
            if (disableSelect) {
                weixinMomentView.setEnabled(false);
                qqZoneView.setEnabled(false);
                biCommunityView.setEnabled(false);
            } else {
                weixinMomentTv.setText("朋友圈");
            }
        }
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void show() {
        // Not shown once the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * May stay null; clicks then only report, post and dismiss.
     */
    public void setShareCallback(Method.Func1<String, Void> shareCallback) {
        this.shareCallback = shareCallback;
    }
}
