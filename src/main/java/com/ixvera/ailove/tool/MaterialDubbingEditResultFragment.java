/*
 * Shows a finished dubbed video from a file path, plays it in a sized preview, and routes the
 * user's save, publish and share choices. newInstance packs the material item, path and origin
 * flag into arguments, and initData reads them back before anything else uses videoFile or
 * materialItem. Two flags, mediaScanned and browserOpened, make the scan and thumbnail steps run
 * at most once, whichever of the save, desktop or publish paths reaches them first. ShareDialog2
 * reports the chosen channel to ShareChannelHandler. That handler either shares the file directly
 * or, for link channels, starts a background URL fetch whose result is posted to the main thread
 * and passed to shareLink.
 */
package com.ixvera.ailove.tool;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.TaskExecutor;
import com.vi.network.util.CachePolicy;
import com.dralavo.commonutil.util.Method;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.vi.basesdk.pojo.MaterialItem;
import com.video.yplayer.VideoManager;
import com.video.yplayer.YVideoPlayer;
import com.video.yplayer.video.YStandardVideoPlayer;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.video.BiSimpleVideoPlayer;
import com.ixvera.ailove.entity.ShareEntity;
import com.ixvera.ailove.me.LocalEditedVideoBrowseFragment;
import com.ixvera.ailove.proto.wup.ShareReportRequest;
import com.ixvera.ailove.share.TikTokShareHelper;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.KuaishouShareUtils;
import com.ixvera.ailove.utils.ShareUtils;
import com.ixvera.ailove.utils.UrlStringUtils;
import com.ixvera.ailove.utils.VersionUpgradeUtils;
import com.ixvera.ailove.utils.uploader.GetShareVideoURLTask;
import com.ixvera.ailove.view.ShareDialog2;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.ailove.xfixed.discovery.bean.PostSelectedResourceBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MaterialDubbingEditResultFragment extends MaterialEditResultBaseFragment {
    private View mainLayout;
    private BiSimpleVideoPlayer videoPlayer;
    private MaterialItem materialItem;
    private String videoPath;
    /**
     * Read from the "from_flag" argument, 0 when absent.
     */
    private int fromFlag = 0;
    /**
     * Set true at the start of scanSavedVideo even when DCIM is missing and nothing is scanned, so
     * a scan is attempted at most once.
     */
    private boolean mediaScanned = false; //是否调用系统媒体scan
    /**
     * Only becomes true while mediaScanned is already true, so the repeated "mediaScanned &&
     * browserOpened" checks give the same answer as browserOpened alone.
     */
    private boolean browserOpened = false; //是否打开了视频浏览界面
    private boolean shared = false; //已发到第三方
    /**
     * Built from videoPath in initData; stays null when the arguments fail validation.
     */
    private File videoFile; //视频文件

    /**
     * Written by ShareUrlSuccessTask just before it calls shareLink, which reads this and coverUrl
     * from the fields.
     */
    private String shareUrl; //分享链接
    private String coverUrl; //分享封面
    private String shareDescription; //分享正文
    /**
     * Created lazily on the first link share and then reused.
     */
    private ShareUiListener shareListener;

    /**
     * Releasing all videos first stops the preview from playing under the dialog; the dialog gets
     * the material id, the file path and the result-screen origin, and the channel the user picks
     * goes to ShareChannelHandler.
     */
    private void showShareDialog() {
        if(getActivity() == null)
            return;
        //关闭掉视频播放
        YVideoPlayer.releaseAllVideos();
        ShareDialog2 dialog = new ShareDialog2(getActivity(), materialItem.bi_id, videoFile.getAbsolutePath(), ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT);
        dialog.setDouYinShown(true);
        dialog.setShareCallback(new ShareChannelHandler(this));
        dialog.show();
    }

    /**
     * Zeroes the back button's width and height instead of changing its visibility, so it takes no
     * space in the player layout.
     */
    private void hideBackButton() {
        ViewGroup.LayoutParams lp = videoPlayer.getBackButton().getLayoutParams();
        lp.width = 0;
        lp.height = 0;
        videoPlayer.getBackButton().setLayoutParams(lp);
    }

    /**
     * Starts the desktop app's main activity in a new task with the "is_jump_me_local" extra set.
     * Uri.encode leaves letters and dots unchanged, so both names pass through as written. A
     * SecurityException from the launch shows an install notice and starts the upgrade check
     * instead.
     */
    private void openDesktopApp() {
        if (activity != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(Uri.encode("com.yy.bivideowallpaper"), Uri.encode("com.yy.bivideowallpaper.biz.home.BiMainActivity"));
                intent.putExtra("is_jump_me_local", true);

                activity.startActivity(intent);
            } catch(SecurityException se) {
                showMessageDialog("检测到还未安装新版视频桌面\n正在为您安装...");
                VersionUpgradeUtils.checkAndUpgradeVersion(activity, false, null);
            }
        }
    }

    @Override
    protected YStandardVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View layout = inflater.inflate(R.layout.material_dubbing_edit_result_activity, null);
        rootView = layout;
        mainLayout = findView(R.id.main_layout);
        videoPlayer = (BiSimpleVideoPlayer) findView(R.id.video_player);
        // Stays hidden until initData has validated the arguments and made it visible.
        mainLayout.setVisibility(View.INVISIBLE);
        return layout;

    }

    /**
     * The bundle keys here must match the ones initData reads back.
     */
    public static MaterialDubbingEditResultFragment newInstance(Context context, MaterialItem materialItem, int fromFlag, String videoPath) {
        MaterialDubbingEditResultFragment fragment = new MaterialDubbingEditResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("material_item", materialItem);
        bundle.putString("video_path", videoPath);
        bundle.putInt("from_flag", fromFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        fromFlag = bundle.getInt("from_flag",0);
        videoPath = bundle.getString("video_path");
        materialItem = (MaterialItem) bundle.getSerializable("material_item");

        // materialId is assigned before the validity check, so it is set even when videoPath is
        // missing.
        if(materialItem != null)
            materialId = materialItem.bi_id;

        // Either missing value ends setup here: a toast shows, the layout stays invisible and
        // videoFile stays null.
        if (materialItem == null || videoPath == null) {
            ToastHelper.showError("噢~获取了无效数据~~");
            return;
        }

        videoFile = new File(videoPath);

        materialName = materialItem.bi_name;
        // Falls back to "" when social_share or its content is null, which makes shareLink use its
        // default description.
        shareDescription = materialItem.social_share != null ? ((materialItem.social_share.content == null) ? "" : materialItem.social_share.content) : "";

        mainLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = videoPlayer.getLayoutParams();

        // The player is sized from the remote preview video URL's parameters, not from the local
        // file.
        setPreviewSize(materialItem.bi_preview_video, lp);
        videoPlayer.setLayoutParams(lp);

        hideBackButton();

        // A new drawee view loaded with the preview image serves as the thumbnail shown before
        // playback.
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
        ImageSelectorUtil.loadPathDefaultSize(simpleDraweeView, materialItem.getPreviewImgUrl());
        videoPlayer.setThumbImageView(simpleDraweeView);

        // After the path is set, clicking the start button begins playback at once rather than
        // waiting for the user.
        videoPlayer.setThumbPlay(true);
        videoPlayer.playVideo(videoPath, true);
        videoPlayer.getStartButton().performClick();
    }

    /**
     * Takes "w" and "h" from the URL's parsed parameters. If they parse to 720 and 1280, those are
     * passed on. If "h" is missing, w is already 720 when the parse of h throws, so 720 and 0 are
     * passed. An empty URL passes 0 and 0.
     */
    protected void setPreviewSize(String url, ViewGroup.LayoutParams params) {
        Map<String, String> sizeMap;
        int w = 0;
        int h = 0;
        if(!TextUtils.isEmpty(url)) {
            sizeMap = UrlStringUtils.parseUrlParams(url);
            try {
                w = Integer.valueOf(sizeMap.get("w"));
                h = Integer.valueOf(sizeMap.get("h"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        fitViewToAspectRatio(w, h, videoPlayer);
    }

    @Override
    public void onDestroy() {
        // Releasing every video keeps playback from outliving the fragment.
        super.onDestroy();

        //关闭掉视频播放
        YVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Checks the shared VideoManager player rather than this view, and if it is playing clicks
        // the same start button initData clicks, so playback stops when the fragment pauses.
        if (VideoManager.getInstance().getPlayer().isPlaying()) {
            videoPlayer.getStartButton().performClick();
        }
    }

    /**
     * This host stop hook opens the share dialog.
     */
    @Override
    public void onHostStop() {
        showShareDialog();
    }

    /**
     * Reaches the fragment's private fields through the stored reference; invoke always returns
     * null.
     */
    class ShareChannelHandler implements Method.Func1<String, Void> {

        private MaterialDubbingEditResultFragment fragment;

        ShareChannelHandler(MaterialDubbingEditResultFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * @param channel Package Name or share link type
         */
        @Override
        public Void invoke(String channel) {
            // A null or empty channel does nothing.
            if (!TextUtils.isEmpty(channel)) {
                // The two messaging packages get the file itself; shared is set and the event
                // reported only if the share does not throw ActivityNotFoundException, which shows
                // an error toast instead.
                if ("com.tencent.mm".equals(channel) || "com.tencent.mobileqq".equals(channel)) {
                    try {
                        ShareUtils.shareVideoToApp(fragment.getActivity(), fragment.videoFile, channel);
                        fragment.shared = true;
                        EventReporter.reportEventWithContent(fragment.getActivity(), "ZBShareDubbingEvent", "com.tencent.mobileqq".equals(channel) ? "QQ" : "微信");
                    }catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        ToastHelper.showError("启动分享应用失败！");
                    }
                } else if ("com.smile.gifmaker".equals(channel)) {
                    // Shares the file with no event report.
                    KuaishouShareUtils.shareVideoToKuaishou(fragment.getActivity(), fragment.videoFile);
                } else if ("link_qzone_share".equals(channel) || "link_moment_share".equals(channel)) {
                    // The loading text stays until one of the posted result tasks dismisses it.
                    fragment.showLoadingWithText("分享中...");
                    new GetShareVideoURLTask(fragment.materialItem.bi_id, fragment.videoFile).fetchShareVideoUrl(new ShareVideoUrlCallback(this, channel));
                } else if ("com.douwan.bi".equals(channel)) {
                    //保存并发送给朋友/分享
                    fragment.prepareAndPublish();
                    // prepareAndPublish makes sure the video is scanned and thumbnailed before
                    // posting it.
                    EventReporter.onEvent("matrialSaveAndSendToSocialClick");
                } else if ("com.ss.android.ugc.aweme".equals(channel)) {
                    // Shares only when bi_ext is present, since the subject text comes from it.
                    if(fragment.materialItem.bi_ext != null) {
                        TikTokShareHelper.shareVideoToTikTok(fragment.getContext(), fragment.videoFile.getAbsolutePath(), fragment.materialItem.bi_ext.getDy_subject());
                        EventReporter.reportEventWithContent(fragment.getActivity(), "ZBShareDubbingEvent", "抖音");
                    }
                }
            }

            return null;
        }

        /**
         * Keeps the channel so the success task knows which link target to build; both callbacks
         * post their work to the main thread through TaskExecutor instead of touching the UI
         * directly.
         */
        class ShareVideoUrlCallback implements GetShareVideoURLTask.GetShareVideoURLCallback {

            private String channel;
            private ShareChannelHandler handler;

            ShareVideoUrlCallback(ShareChannelHandler handler, String channel) {
                this.handler = handler;
                this.channel = channel;
            }

            @Override
            public void onError() {
                TaskExecutor.postToMain(new ShareUrlErrorTask(this));
            }

            @Override
            public void onSuccess(String shareUrl, String coverUrl) {
                TaskExecutor.postToMain(new ShareUrlSuccessTask(this, shareUrl, coverUrl));
            }

            class ShareUrlErrorTask implements Runnable {

                private ShareVideoUrlCallback callback;

                ShareUrlErrorTask(ShareVideoUrlCallback callback) {
                    this.callback = callback;
                }

                @Override
                public void run() {
                    // Hides the loading text and shows a failure toast.
                    callback.handler.fragment.dismissLoading();
                    ToastHelper.showError("分享失败");
                }
            }

            class ShareUrlSuccessTask implements Runnable {

                private String shareUrl;
                private String coverUrl;
                private ShareVideoUrlCallback callback;

                ShareUrlSuccessTask(ShareVideoUrlCallback callback, String shareUrl, String coverUrl) {
                    this.callback = callback;
                    this.shareUrl = shareUrl;
                    this.coverUrl = coverUrl;
                }

                @Override
                public void run() {
                    // A detached fragment drops the result without dismissing the loading text.
                    if (callback.handler.fragment.getActivity() == null) {
                        return;
                    }

                    callback.handler.fragment.dismissLoading();
                    // Stores the URL and cover on the fragment first, because shareLink reads them
                    // from its fields.
                    callback.handler.fragment.shareUrl = shareUrl;
                    callback.handler.fragment.coverUrl = coverUrl;
                    callback.handler.fragment.shareLink(callback.channel);
                    // The report label depends on which link channel was used.
                    if("link_qzone_share".equals(callback.channel)) {
                        EventReporter.reportEventWithContent(callback.handler.fragment.getActivity(), "ZBShareDubbingEvent", "QQ空间");
                    }else if("link_moment_share".equals(callback.channel)) {
                        EventReporter.reportEventWithContent(callback.handler.fragment.getActivity(), "ZBShareDubbingEvent", "朋友圈");

                    }
                }
            }
        }

    }

    /**
     * Checks whether the desktop app's main activity resolves. If it does, the scan and thumbnail
     * steps run once if still pending and the app is opened. If not, an install notice shows and
     * the upgrade check starts.
     */
    @Override
    public void onHostStart() {
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName(Uri.encode("com.yy.bivideowallpaper"), Uri.encode("com.yy.bivideowallpaper.biz.home.BiMainActivity"));
            List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if(infos != null && !infos.isEmpty()) {
                if (mediaScanned && browserOpened) {
                    openDesktopApp();
                } else {
                    scanSavedVideo();
                    openLocalVideoBrowser();
                    openDesktopApp();
                }
            } else {
                showMessageDialog("检测到还未安装视频桌面\n正在为您安装...");
                VersionUpgradeUtils.checkAndUpgradeVersion(activity, false, null);
            }
        }
    }

    /**
     * On the first call this scans the file, saves its thumbnail and reports the save event; later
     * calls only show a toast saying where the saved video can be found.
     */
    @Override
    public void onHostPause() {
        if (mediaScanned && browserOpened) {
            ToastHelper.showSuccess("已保存成功\n可在【我 - 已保存素材】中查看~");
        } else {
            scanSavedVideo();
            openLocalVideoBrowser();
            EventReporter.reportEvent(getContext(),"ZBSaveDubbingEvent");
        }

    }

    /**
     * Both branches end in publishVideoResource; the else branch first runs the one-time scan and
     * thumbnail steps.
     */
    private void prepareAndPublish() {
        if(mediaScanned && browserOpened)
            publishVideoResource();
        else {
            scanSavedVideo();
            openLocalVideoBrowser();
            publishVideoResource();
        }
    }

    /**
     * Wraps the file as a single resource of mType 2 and hands it to postMaterial; a null
     * videoPath publishes nothing.
     */
    private void publishVideoResource() {
        if(videoPath != null) {
            ArrayList<PostSelectedResourceBean> selectedResource = new ArrayList<>();
            PostSelectedResourceBean bean = new PostSelectedResourceBean();
            bean.mType = 2;
            bean.mPath = videoPath;
            selectedResource.add(bean);
            postMaterial(selectedResource);
        }
    }

    private void scanSavedVideo() {
        if(!mediaScanned) {
            mediaScanned = true;
            File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // The scan runs only when public DCIM exists as a directory; catching Throwable keeps
            // a failing broadcast or scan from escaping.
            if (dcimDir != null && dcimDir.exists() && dcimDir.isDirectory()) {
                File videoDir = new File(dcimDir, "Camera");
                try {
                    // Both the broadcast and scanFile name the saved file itself.
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoFile)));
                    MediaScannerConnection.scanFile(AppContextUtils.getApplication(), new String[]{videoFile.getAbsolutePath()}, null, null);
                }catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    private void openLocalVideoBrowser() {
        // Runs only after a scan attempt and at most once, saving a thumbnail for the file through
        // LocalEditedVideoBrowseFragment; the host activity is cast to BaseActivity.
        if(mediaScanned && !browserOpened) {
            browserOpened = true;
            LocalEditedVideoBrowseFragment.saveVideoThumbnail((BaseActivity) getActivity(), videoFile.getAbsolutePath(), true);
        }
    }

    private void shareLink(String channel) {
        // Needs a non-empty shareUrl and an attached activity, otherwise nothing is shared or
        // reported.
        if(!TextUtils.isEmpty(shareUrl) && getActivity() != null) {
            if (shareListener == null) {
                shareListener = new ShareUiListener();
            }
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.shareObjectType = ShareEntity.ObjectType_WEB;
            shareEntity.url = shareUrl;
            // Empty name or description fall back to fixed defaults.
            shareEntity.title = TextUtils.isEmpty(materialName) ? "视频分享—表白神器" : materialName;
            shareEntity.description = TextUtils.isEmpty(shareDescription) ? "表白表白必备神器，一键生成趣味视频 / GIF / 图片" : shareDescription;
            shareEntity.imageUrl = coverUrl;
            // wxTarget stays 0 for any other channel, becomes 1 for "link_moment_share" and 3 for
            // "link_qzone_share", and is sent in ShareReportRequest with the material id over the
            // network only.
            int wxTarget = 0;
            if ("link_moment_share".equals(channel)) {
                shareEntity.shareObjectType = ShareEntity.ObjectType_WEB_WX_URL;
                shareEntity.appTarget = ShareEntity.APP_WX;
                shareEntity.wxTarget = ShareEntity.WX_QUAN;
                // For a name "Foo" and empty description this yields "Foo-" followed by the
                // default description.
                shareEntity.title = shareEntity.title + "-" + shareEntity.description;
                wxTarget = 1;
            } else if ("link_qzone_share".equals(channel)) {
                shareEntity.appTarget = ShareEntity.APP_QQ;
                shareEntity.qqTarget = ShareEntity.QQ_ZONE;
                wxTarget = 3;
            }
            shareEntity.shareFrom = ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT;
            ShareUtils.share(getActivity(), shareEntity);
            requestWup(null, CachePolicy.ONLY_NET, new ShareReportRequest(0, wxTarget, materialItem.bi_id));
        }
    }

    /**
     * Only shows a toast for each outcome: cancel, success or error.
     */
    private class ShareUiListener implements IUiListener {

        @Override
        public void onCancel() {
            ToastHelper.showText("分享取消");
        }

        @Override
        public void onComplete(Object response) {
            ToastHelper.showSuccess("分享成功");
        }

        @Override
        public void onError(UiError e) {
            ToastHelper.showError("分享失败");
        }

    }
}
