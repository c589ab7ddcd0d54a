/*
 * Shows a finished video, lets the user save it to the device gallery or share it, and reports
 * sharing to a level-task service. initData reads the launch extras. In client-edit mode it plays
 * the local file at mixedVideoPath; otherwise it checks the network and downloads that URL into
 * the cache directory before playing. The fields videoFile, loading, savedToGallery and
 * openedBrowser are shared state: button clicks read them, the download and save paths set them,
 * and onDestroy uses them to decide which temporary files to delete. Share reporting runs through
 * requestData, which fires after a QQ completion, a successful ShareResultEvent, or a resume that
 * follows a delayed message queued in onStop.
 */
package com.ixvera.ailove.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.TaskExecutor;
import com.vi.network.util.CachePolicy;
import com.dralavo.commonutil.util.Method;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vi.basesdk.pojo.MaterialBarInfo;
import com.vi.basesdk.pojo.MaterialItem;
import com.video.yplayer.VideoManager;
import com.video.yplayer.YVideoPlayer;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.video.BiSimpleVideoPlayer;
import com.ixvera.ailove.entity.DownloadResult;
import com.ixvera.ailove.entity.ShareEntity;
import com.ixvera.ailove.me.LocalEditedVideoBrowseFragment;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.proto.wup.LevelTaskSync;
import com.ixvera.ailove.proto.wup.ShareAndSaveReportRequest;
import com.ixvera.ailove.proto.wup.ShareReportRequest;
import com.ixvera.ailove.statistics.CacheKey2;
import com.ixvera.ailove.statistics.StatHelper;
import com.ixvera.ailove.statistics.StatMaster;
import com.ixvera.ailove.tool.view.MaterialResultRelatedLayout;
import com.ixvera.ailove.tool.view.VideoLoadLayout;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.DensityUtil3;
import com.ixvera.ailove.utils.FileUtils;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.KuaishouShareUtils;
import com.ixvera.ailove.utils.MaterialFlagUtils;
import com.ixvera.ailove.utils.ShareUtils;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.uploader.GetShareVideoURLTask;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.ShareDialog2;
import com.ixvera.ailove.view.ToastHelper;

import event2.MaterialEventMessage;
import event2.ShareResultEvent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Screen for one produced video; the BaseActivity hooks initLayout, initData and initListeners
 * fill in the views, state and listeners, and the lifecycle overrides handle reporting and
 * cleanup.
 */
public class MaterialEditVideoResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Local file that the player, save and share act on. It stays null until initData (client
     * edit) or a successful download sets it, so callers check exists() before using it.
     */
    private File videoFile;
    private BiSimpleVideoPlayer videoPlayer;
    private VideoLoadLayout loadLayout;
    /**
     * A local file path in client-edit mode, otherwise a remote URL to download; buildFileName
     * takes the extension from it.
     */
    private String mixedVideoPath;

    private Button   shareButton;
    private Button   saveButton;
    private View     divider;
    private PostWxTimelineVideoDialog postDialog;
    private SimpleDraweeView thumbView;
    /**
     * Download target directory; downloadMixedVideo creates it on demand.
     */
    private File   cacheDir    = CommonUtils.getCacheFile(CommonUtils.CacheFileType.VIDEO);
    /**
     * Thumbnail image for the player; in client-edit mode deleteTempFiles removes it when the
     * screen is destroyed.
     */
    private String previewPath;
    /**
     * True while a download is pending; onClick refuses both buttons until it clears. It is
     * written both on the main thread and from download callbacks.
     */
    private boolean loading         = false;
    /**
     * Set only after a WeChat or QQ video share launches without error; onStop consumes it.
     */
    private boolean shareCompleted  = false;
    /**
     * Set by the handler a few seconds after the screen stops following a share; onResume consumes
     * it to report the share.
     */
    private boolean needsReload     = false;
    /**
     * Defaults to true when the launching intent omits the extra.
     */
    private boolean isClientEdit    = false;
    /**
     * Either this or openedBrowser keeps videoFile from being deleted in deleteTempFiles, because
     * the saved entry still points at that file.
     */
    private boolean savedToGallery  = false;
    private boolean openedBrowser   = false;
    /**
     * Zero means unknown size; adjustVideoSize then keeps the layout as it is.
     */
    private int videoWidth  = 0;
    private int videoHeight = 0;
    private int fromFlag    = 0;
    private String shareUrl;
    private String biId;
    private String shareTitle;
    private String shareContent;
    private String shareIconUrl;
    private ShareListener shareListener;
    /**
     * Passed to the share dialog's moment label; nothing in this class assigns it, so it stays 0.
     */
    private int shareMode = 0;
    private MaterialResultRelatedLayout relatedLayout;
    private String title = "";
    private MaterialBarInfo barInfo;

    /**
     * Reports a share outcome with a toast only; unlike qqListener it never triggers level-task
     * reporting.
     */
    private static final class ShareListener implements IUiListener {
        @Override
        public void onError(UiError arg0) {
            ToastHelper.showError("分享失败");
        }

        @Override
        public void onComplete(Object arg0) {
            ToastHelper.showSuccess("分享成功");
        }

        @Override
        public void onCancel() {
            ToastHelper.showText("分享取消");
        }
    }

    /**
     * Receives QQ results forwarded from onActivityResult; a completed share also reports the
     * share task.
     */
    public IUiListener qqListener = new IUiListener() {
        @Override
        public void onError(UiError uiError) {
            ToastHelper.showError("分享错误");
        }

        @Override
        public void onComplete(Object arg0) {
            ToastHelper.showSuccess("分享完成");
            requestData(ShareMode.MODE_REPORT_SHARE);
        }

        @Override
        public void onCancel() {
            ToastHelper.showText("分享取消了");
        }

    };

    /**
     * The divider is shown only when barInfo has a non-empty action URL, but the related layout
     * receives barInfo even when it is null.
     */
    private void bindBarInfo() {
        boolean hasValidDescriptor = barInfo != null && !TextUtils.isEmpty(barInfo.getActionurl());
        divider.setVisibility(hasValidDescriptor ? View.VISIBLE : View.GONE);
        relatedLayout.setBarInfo(barInfo);
    }

    /**
     * Creates a new thumbnail view on every call, so each replay replaces the previous thumbnail
     * with the image at videoThumbPath.
     */
    private void playVideo(BiSimpleVideoPlayer player, String videoPath, String videoThumbPath, String jpegUrl) {
        thumbView = new SimpleDraweeView(this);
        ImageSelectorUtil.loadPathDefaultSize(thumbView, videoThumbPath);
        player.setThumbImageView(thumbView);
        player.setUp(videoPath, true, null, jpegUrl);
        player.setThumbPlay(true);
    }

    /**
     * Fits the player into the screen width and a 300dp height while keeping the video's aspect
     * ratio. Example with a screen 1080 px wide and 300dp = 900 px: a 720x1280 video gives
     * 1080/900 = 1.2 > 0.5625, so width = 900*720/1280 = 506 and height 900. A 1920x1080 video
     * gives 1.2 < 1.78, so height = 1080*1080/1920 = 607 and width 1080. A square video becomes
     * 900x900.
     */
    private void adjustVideoSize() {
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int contentWidth = dm.widthPixels;
        int videoPlaerHeight = DensityUtil3.dpToPxWithMetrics(300.0F, getResources().getDisplayMetrics());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) videoPlayer.getLayoutParams();
        lp.width = contentWidth;
        lp.height = videoPlaerHeight;
        if (videoWidth == videoHeight) {
            lp.width = videoPlaerHeight;
        } else if ((float) contentWidth / videoPlaerHeight > (float) videoWidth / videoHeight) {
            lp.width = videoPlaerHeight * videoWidth / videoHeight;
        } else {
            lp.height = videoHeight * contentWidth / videoWidth;
        }
        videoPlayer.setLayoutParams(lp);
        // The loading overlay gets the same params so it covers exactly the player area.
        loadLayout.setLayoutParams(lp);
    }

    /**
     * Shares the web link in shareUrl and does nothing when it is empty. Empty title and
     * description fall back to defaults. The platform selects the target and the share zone for
     * the report: the WeChat moment gets zone 1 and a title joined with the description, Qzone
     * gets zone 3, and any other value keeps the plain web share and zone 0.
     */
    private void shareVideo(String platform) {
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }

        if (shareListener == null) {
            shareListener = new ShareListener();
        }

        ShareEntity bundle = new ShareEntity();
        bundle.shareObjectType = ShareEntity.ObjectType_WEB;
        bundle.url = shareUrl;
        bundle.title = TextUtils.isEmpty(shareTitle) ? "视频分享—表白神器" : shareTitle;
        bundle.description = TextUtils.isEmpty(shareContent) ? "表白表白必备神器，一键生成趣味视频 / GIF / 图片" : shareContent;
        bundle.imageUrl = shareIconUrl;
        int shareZone = 0;

        if ("link_moment_share".equals(platform)) {
            bundle.shareObjectType = ShareEntity.ObjectType_WEB_WX_URL;
            bundle.appTarget = ShareEntity.APP_WX;
            bundle.wxTarget = ShareEntity.WX_QUAN;
            bundle.title = bundle.title + "-" + bundle.description;
            shareZone = 1;
        } else if ("link_qzone_share".equals(platform)) {
            shareZone = 3;
            bundle.appTarget = ShareEntity.APP_QQ;
            bundle.qqTarget = ShareEntity.QQ_ZONE;
        }

        bundle.shareFrom = ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT;
        ShareUtils.share(this, bundle);
        // The report is sent right after ShareUtils.share returns, whatever the share's outcome,
        // and it uses the network only.
        ShareReportRequest request = new ShareReportRequest(0, shareZone, biId);
        requestWup(null, CachePolicy.ONLY_NET, request);
    }

    /**
     * The mixed video is kept once it has been saved or opened in the local browser, because those
     * entries refer to its path. In client-edit mode that path is the source file itself. The
     * preview image is removed only in client-edit mode. The flags are captured now, and the
     * deletion runs on a background task.
     */
    private void deleteTempFiles() {
        boolean deleteMixedVideo = videoFile != null && videoFile.exists() && !openedBrowser && !savedToGallery;
        boolean deletePreviewImage = isClientEdit && previewPath != null;
        if (deleteMixedVideo || deletePreviewImage) {
            TaskExecutor.submitTask(new Runnable() {
                @Override
                public void run() {
                    if (deleteMixedVideo) {
                        videoFile.delete();
                    }

                    if (deletePreviewImage) {
                        File previewFile = new File(previewPath);
                        if (previewFile.exists()) {
                            previewFile.delete();
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs the whole download on a worker thread. execute() returns the DownloadResult that is
     * checked next, so playback is posted only after the download has finished. requestView and
     * autoSave are forwarded to the main-thread step that follows.
     */
    private void downloadMixedVideo(final boolean autoSave, View requestView) {
        // Guards against starting a second download while one is running. The flag is set here
        // and in loadStart, and cleared on completion, failure or an unusable file name.
        if (loading) {
            return;
        }
        loading = true;
        TaskExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                // An empty name means the URL has no usable extension. In that case the download
                // is abandoned and the loading flag is reset so the buttons work again.
                String fileName = buildFileName(mixedVideoPath);
                if (TextUtils.isEmpty(fileName)) {
                    loading = false;
                    dismissLoading();
                    return;
                }
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                // For a title "Demo" and a URL ending in clip.mp4, the file becomes
                // cacheDir/bi_Demo_<timestamp>.mp4.
                final String filePath = new File(cacheDir + "/" + "bi_" + fileName).getAbsolutePath();
                DownloadResult result = FileUtils.createDownloadTaskWithListener(null, mixedVideoPath, filePath, new FileUtils.FileLoadListener() {
                    @Override
                    public void loadStart(String from) {
                        loading = true;
                    }

                    @Override
                    public void loadProgress(int progress) {
                        // Progress is forwarded to the UI thread and is dropped once the activity
                        // is destroyed.
                        if (!isDestroyed()) {
                            final int percent = progress;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadLayout.setProgress(percent);
                                }
                            });
                        }
                    }

                    @Override
                    public void loadComplete(String from) {
                        loading = false;
                        if (!isDestroyed()) {
                            loadLayout.hideLoading();
                        }
                    }

                    @Override
                    public void loadFailed(String errMsg) {
                        // Clearing loading first lets the user retry. The MaterialEventMessage
                        // lets onEventMainThread offer the service dialog for VIP items, and the
                        // event report records the source URL and target path.
                        loading = false;
                        if (!isDestroyed()) {
                            EventBus.getDefault().post(new MaterialEventMessage(biId));
                            EventReportRequest.sendEvent("getCacheFile", "error = " + errMsg + ",,,, source mMixedVideoUrl = " + mixedVideoPath + ",,, dst mixedVideoPath = " + filePath);
                            loadLayout.showDefaultError();
                        }
                    }
                }).execute();

                // Failures have already been shown by loadFailed, so this step only stops.
                if (!result.res || result.file == null || !result.file.exists()) {
                    return;
                }

                videoFile = result.file;
                // UI work is posted to the main thread. A non-null requestView also hides the
                // loading view, and autoSave continues straight into saveToGallery, which is how
                // the save button works when no file exists yet.
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        playVideo(videoPlayer, result.file.getAbsolutePath(), previewPath, "");
                        if (requestView != null) {
                            hideLoadingView();
                        }
                        if (autoSave) {
                            saveToGallery();
                        }
                    }
                });
            }
        });
    }


    /**
     * Plays an existing file only when a requestView is given. With a null requestView, even an
     * existing file goes through the network check and is downloaded again. The muted flag works
     * as consent for mobile data: once showMobileDataDialog sets it, downloads skip the dialog.
     */
    private void playOrDownload(boolean autoSave, View requestView) {
        boolean downloaded = videoFile != null && videoFile.exists();
        if (downloaded && requestView != null) {
            if (!isDestroyed()) {
                playVideo(videoPlayer, videoFile.getAbsolutePath(), previewPath, "");
            }
        } else {
            if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
                ToastHelper.showNetworkError(R.string.net_null);
            } else if (MaterialVideoEditFragment.isPlayerMuted()) {
                downloadMixedVideo(autoSave, requestView);
            } else {
                showMobileDataDialog(autoSave, requestView, "当前处于2G/3G/4G网络，下载视频会产生流量费用，是否继续？");
            }

        }
    }

    /**
     * With no network the overlay shows a failure message; otherwise playback starts if the
     * network rules allow it.
     */
    private void checkNetworkAndRetry() {
        if (NetUtils.NetType.NULL.equals(NetUtils.getNetType())) {
            loadLayout.setLoadFail("呃...网络不给力...检查网络试试呗！");
        } else {
            autoPlayIfAllowed();
        }

    }

    /**
     * Does not copy the file. It asks the media scanner to index the cached file at its current
     * path and posts MaterialEventMessage when the file is missing or scanning throws.
     * savedToGallery is set before scanning, so repeated taps return early.
     */
    private void saveToGallery() {
        if (videoFile == null || !videoFile.exists()) {
            EventBus.getDefault().post(new MaterialEventMessage(biId));
            ToastHelper.showError("保存失败");
            return;
        }
        if (savedToGallery) {
            return;
        }

        savedToGallery = true;
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        boolean available = directory != null && directory.exists() && directory.isDirectory();
        if (available) {
            directory = new File(directory, "Camera");
            try {
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(videoFile)));
                MediaScannerConnection.scanFile(AppContextUtils.getApplication(), new String[]{videoFile.getAbsolutePath()}, null, null);
            } catch (Throwable ex) {
                EventBus.getDefault().post(new MaterialEventMessage(biId));
            }
        }
    }

    /**
     * Runs at most once and only after a save. It hands the video path to the local browse list,
     * and openedBrowser then also protects the file from deletion.
     */
    private void openLocalBrowser() {
        if (savedToGallery && !openedBrowser) {
            openedBrowser = true;
            LocalEditedVideoBrowseFragment.saveVideoThumbnail(this, videoFile.getAbsolutePath(), true);
        }
    }
    /**
     * A which of 1 continues the download and records consent with setPlayerMuted(true). Any other
     * button clears that consent and dismisses the dialog.
     */
    private void showMobileDataDialog(final boolean autoSave, final View requestView, String message) {
        // On mobile data the user is asked first unless playing over it was already allowed. On
        // Wi-Fi the download starts directly. Any other network type does nothing.
        if (NetUtils.NetType.MOBILE.equals(NetUtils.getNetType())) {
            if(!VideoManager.getInstance().isMobilePlayAllowed()){
                AlertDialogBuilder alertBuilder = new AlertDialogBuilder(this);
                alertBuilder.setMessageText(message).setOkText("继续").setCancelText("取消");
                alertBuilder.setButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            MaterialVideoEditFragment.setPlayerMuted(true);
                            downloadMixedVideo(autoSave, requestView);
                        } else {
                            MaterialVideoEditFragment.setPlayerMuted(false);
                            dialog.dismiss();
                        }
                    }
                });
                alertBuilder.show();
            }else{
                downloadMixedVideo(autoSave, requestView);
            }


        }else if(NetUtils.NetType.WIFI.equals(NetUtils.getNetType())){
            downloadMixedVideo(autoSave, requestView);
        }
    }

    /**
     * Starts a download without auto-save only when a URL exists and the network is Wi-Fi, or
     * mobile with consent already given. Otherwise it waits for a user action.
     */
    private void autoPlayIfAllowed() {
        if (!TextUtils.isEmpty(mixedVideoPath)) {
            NetUtils.NetType networkType = NetUtils.getNetType();
            boolean autoPlay = NetUtils.NetType.WIFI.equals(networkType) ||
                    NetUtils.NetType.MOBILE.equals(networkType) && MaterialVideoEditFragment.isPlayerMuted();
            if (autoPlay) {
                playOrDownload(false, null);
            }
        }
    }

    /**
     * Checks that the WeChat launcher activity resolves before starting it; if it does not, the
     * user sees a toast instead.
     */
    public static void openWeChat(Activity activity) {
        Intent weiChatIntent = new Intent(Intent.ACTION_VIEW);
        weiChatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        weiChatIntent.setClassName(Uri.encode("com.tencent.mm"), Uri.encode("com.tencent.mm.ui.LauncherUI"));
        List<ResolveInfo> resolveInfoList = activity.getPackageManager().queryIntentActivities(weiChatIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfoList == null || resolveInfoList.isEmpty()) {
            ToastHelper.showText("此功能需要先安装微信");
            return;
        }
        activity.startActivity(weiChatIntent);
    }

    /**
     * Local time to the second, so two downloads with the same title in the same second get the
     * same name.
     */
    public String getTimestamp() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd-HHmmss");
        return fmt.format(new Date());
    }

    /**
     * Needs a last slash before a last dot, with the dot not being the final character. It keeps
     * the extension, dot included. For example, .../v/clip.mp4 gives <title>_<timestamp>.mp4,
     * while .../v.x/clip and .../clip. both give an empty string. A null or empty title falls back
     * to the default name.
     */
    public String buildFileName(String fileUrl) {
        if (!TextUtils.isEmpty(fileUrl)) {
            int slashIndex = fileUrl.lastIndexOf("/");
            int suffixIndex = fileUrl.lastIndexOf(".");
            if (slashIndex >= 0 && suffixIndex >= 0 && suffixIndex < fileUrl.length() - 1 && slashIndex < suffixIndex) {
                return (TextUtils.isEmpty(title) ? "表白视频" : title) + "_" + getTimestamp() + fileUrl.substring(suffixIndex);
            }
        }
        return "";
    }

    /**
     * Reads every extra before building the UI, because bindBarInfo and adjustVideoSize need
     * barInfo and the dimensions. Client edit treats mixedVideoPath as a ready local file and
     * plays it at once. Otherwise playback depends on the network.
     */
    @Override
    public void initData() {
        Intent startIntent = getIntent();
        previewPath = startIntent.getStringExtra("preview_path");
        mixedVideoPath = startIntent.getStringExtra("mixed_video_path");
        title = startIntent.getStringExtra("title");
        videoWidth = startIntent.getIntExtra("video_width", 0);
        videoHeight = startIntent.getIntExtra("video_height", 0);
        fromFlag = startIntent.getIntExtra("from_flag", 0);

        shareUrl = startIntent.getStringExtra("share_url");
        biId = startIntent.getStringExtra("bi_id");
        shareTitle = startIntent.getStringExtra("share_title");
        shareContent = startIntent.getStringExtra("share_content");
        shareIconUrl = startIntent.getStringExtra("share_icon_url");
        barInfo = (MaterialBarInfo) startIntent.getSerializableExtra("material_barinfo");

        isClientEdit = startIntent.getBooleanExtra("is_client_edit", true);

        bindBarInfo();
        setTitleText(title);
        adjustVideoSize();
        if (!isClientEdit) {
            checkNetworkAndRetry();
        } else {
            videoFile = new File(mixedVideoPath);
            loadLayout.hideLoading();
            playVideo(videoPlayer, videoFile.getAbsolutePath(), previewPath, "");
        }

    }

    /**
     * Tapping the error overlay retries only when some network is present; otherwise it shows a
     * network toast.
     */
    @Override
    public void initListeners() {
        loadLayout.setLoadErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.NetType.NULL.equals(NetUtils.getNetType())) {
                    ToastHelper.showNetworkError(R.string.net_null);
                } else {
                    loadLayout.showLoading();
                    autoPlayIfAllowed();
                }
            }
        });

        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.material_edit_video_result_activity);
        videoPlayer = findViewById(R.id.video_player);
        loadLayout = findViewById(R.id.video_player_loading_view);
        shareButton = findViewById(R.id.share_btn);
        saveButton = findViewById(R.id.save_btn);
        relatedLayout = findViewById(R.id.related_item);
        divider = findViewById(R.id.divider);
        postDialog = new PostWxTimelineVideoDialog(this);

        // The extra key includes a trailing space and must match the key the sender uses;
        // onClickRightImage and onEventMainThread read it the same way.
        MaterialItem item = (getIntent() == null) ? null : (MaterialItem) getIntent().getSerializableExtra("material_item ");
        if (item != null && MaterialFlagUtils.isVipRequired(item)) {
            showRightImage(R.drawable.ic_ask);
        }
        return true;
    }

    /**
     * Both buttons are blocked while a download is running. The stat status is 2 for save, 1 for
     * share, and onDestroy uses 0.
     */
    @Override
    public void onClick(View view) {

        if (loading) {
            ToastHelper.showText("视频加载中...");
            return;
        }

        switch (view.getId()) {
            default:
                break;

            case R.id.save_btn:
                StatHelper.updateStatus(ShareAndSaveReportRequest.materialEditVideoResultStat(), biId, 2, false, fromFlag);
                // With no file yet, the save downloads with autoSave true; in that path
                // openLocalBrowser is not called.
                if (videoFile == null || !videoFile.exists()) {
                    if (!TextUtils.isEmpty(mixedVideoPath)) {
                        playOrDownload(true, null);
                    }
                } else {
                    // Both flags set means this video was already saved and listed, so only a
                    // confirmation toast is shown.
                    if (savedToGallery && openedBrowser) {
                        ToastHelper.showSuccess("已保存成功\n可在【我 - 已保存素材】中查看~");
                    } else {
                        saveToGallery();
                        openLocalBrowser();
                    }
                }
                break;

            case R.id.share_btn:
                StatHelper.updateStatus(ShareAndSaveReportRequest.materialEditVideoResultStat(), biId, 1, false, fromFlag);
                if (videoFile == null || !videoFile.exists()) {
                    // With no file, tapping share only starts the download (without auto-save);
                    // the user taps share again once it is ready.
                    showMobileDataDialog(false, null, "当前处于2G/3G/4G网络，下载视频会产生流量费用，是否继续？");
                } else {
                    // Releases the players so playback stops while the share dialog is open.
                    YVideoPlayer.releaseAllVideos();
                    ShareDialog2 shareDialog = new ShareDialog2(this, biId, mixedVideoPath, ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT);
                    shareDialog.updateMomentLabel(shareMode, false);
                    shareDialog.setShareCallback(new Method.Func1<String, Void>() {
                        @Override
                        public Void invoke(final String action) {
                            if (!TextUtils.isEmpty(action)) {
                                // WeChat and QQ receive the video file directly. shareCompleted is
                                // set only when the launch succeeds, which schedules the delayed
                                // report in onStop.
                                if ("com.tencent.mm".equals(action) || "com.tencent.mobileqq".equals(action)) {
                                    try {
                                        ShareUtils.shareVideoToApp(MaterialEditVideoResultActivity.this, videoFile, action);
                                        shareCompleted = true;
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                        ToastHelper.showError("启动失败！");
                                    }
                                } else if ("com.smile.gifmaker".equals(action)) {
                                    KuaishouShareUtils.shareVideoToKuaishou(MaterialEditVideoResultActivity.this, videoFile);
                                } else if ("link_qzone_share".equals(action) || "link_moment_share".equals(action)) {
                                    // A client-edited video has no link yet, so it is uploaded
                                    // first to get a share URL and icon. A server-made video
                                    // already has shareUrl from the intent.
                                    if (isClientEdit) {
                                        showLoadingMessage("分享中...");
                                        GetShareVideoURLTask task = new GetShareVideoURLTask(biId, videoFile);
                                        task.fetchShareVideoUrl(new GetShareVideoURLTask.GetShareVideoURLCallback() {
                                            @Override
                                            public void onError() {
                                                TaskExecutor.postToMain(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissLoading();
                                                        ToastHelper.showError("分享失败");
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onSuccess(final String shareVideoUrl, final String url) {
                                                // The upload callback is posted to the main thread
                                                // before it touches the loading dialog and the share
                                                // fields.
                                                TaskExecutor.postToMain(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissLoading();
                                                        shareUrl = shareVideoUrl;
                                                        shareIconUrl = url;
                                                        shareVideo(action);
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        shareVideo(action);
                                    }
                                } else {
                                    // Other actions use the plain web share with zone 0.
                                    shareVideo(action);
                                }
                            }
                            return null;
                        }
                    });
                    shareDialog.show();
                }
                break;
        }
    }

    @Override
    public void onClickRightImage(View view) {
        // Opens the explanation page and logs the click, but only for items that need VIP; this
        // matches when initLayout shows the right icon.
        MaterialItem item = (getIntent() == null) ? null : (MaterialItem) getIntent().getSerializableExtra("material_item ");
        if (item != null && MaterialFlagUtils.isVipRequired(item)) {
            UrlActionRouter.gotoWebView(this, "https://api.app.example/app/index.php?r=pet/materialExplain", "说明");
            EventReporter.onEvent("PayDescEntryClick");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the level-task service for the current task as soon as the screen is created.
        requestData(ShareMode.MODE_GET_TASK);
        EventBus.getDefault().register(this);
    }

    /**
     * Removes any pending reload message, then records a close status 0 unless a stat entry is
     * already cached, in which case that entry is removed. Last it releases players and deletes
     * temporary files.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
        EventBus.getDefault().unregister(this);
        CacheKey2 cacheKey = ShareAndSaveReportRequest.materialEditVideoResultStat();
        if ((ShareAndSaveReportRequest) StatMaster.get(cacheKey) == null) {
            StatHelper.updateStatus(cacheKey, biId, 0, true, fromFlag);
        } else {
            StatMaster.remove(cacheKey);
        }
        YVideoPlayer.releaseAllVideos();
        deleteTempFiles();
    }

    /**
     * Any message marks a reload. Only message 0 is sent, from onStop, 3000 ms after a share.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            needsReload = true;
        }
    };

    @Subscribe
    public void onEventMainThread(ShareResultEvent event) {
        // Code 0 from a share result reports the share task.
        if (event != null && event.code == 0) {
            requestData(ShareMode.MODE_REPORT_SHARE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback whenever the screen leaves the foreground.
        VideoManager.pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared before the request so that one delayed message leads to a single report.
        if (needsReload) {
            needsReload = false;
            requestData(ShareMode.MODE_REPORT_SHARE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 分享到外部应用后，延迟3秒标记为需要上报分享任务
        if (shareCompleted) {
            // shareCompleted is cleared here, so each share schedules this message only once.
            shareCompleted = false;
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * Sends the given mode to the level-task service. Results that arrive after destroy, or null
     * results, are ignored. Success plays the level-up animation; otherwise the returned message
     * is shown as a toast.
     */
    private void requestData(final int type) {
        LevelTaskSync.fetchLevelTask(type, new Method.Func1<LevelTaskSync.LevelUpResult, Void>() {
            @Override
            public Void invoke(LevelTaskSync.LevelUpResult result) {
                if (!isDestroyed() && result != null) {
                    if (result.success) {
                        LevelTaskSync.showLevelUpAnimation(MaterialEditVideoResultActivity.this);
                    } else {
                        ToastHelper.showSuccess(result.message);
                    }
                }
                return null;
            }
        });
    }

    @Subscribe
    public void onEventMainThread(MaterialEventMessage messageEvent) {
        MaterialItem item = (getIntent() == null) ? null : (MaterialItem) getIntent().getSerializableExtra("material_item ");
        if (item != null && MaterialFlagUtils.isVipRequired(item) && isResumed()
                && TextUtils.equals(messageEvent.biId, item.bi_id)) {
            new UserServiceDialog().showInActivity(this, "UserServiceDialog");
        }
    }

    private void hideLoadingView() {
        loadLayout.setVisibility(View.GONE);
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with these two request codes are forwarded to the Tencent SDK,
        // which then calls qqListener.
        if (resultCode == Activity.RESULT_OK &&
                (requestCode == 10103 ||
                        requestCode == 10104)) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    /**
     * Mode values passed as the type to LevelTaskSync.fetchLevelTask.
     */
    protected static class ShareMode {

        private static final int MODE_GET_TASK = 3;

        private static final int MODE_REPORT_SHARE = 2;
    }
}
