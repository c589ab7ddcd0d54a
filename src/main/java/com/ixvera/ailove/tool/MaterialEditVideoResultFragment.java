/*
 * Shows the video made by a material edit and lets the user save it to the gallery, share it,
 * publish it to the feed or open it in a wallpaper app. initData reads the arguments from
 * newInstance. It then either plays a local file (client edit) or downloads the remote URL through
 * downloadVideo, playOrDownload, showNetConfirm and downloadToCache. The download's
 * DownloadRunnable runs on TaskExecutor and posts DownloadDoneRunnable back to the main thread.
 * The host actions onHostPause, onHostStart and onHostStop first require the storage permission
 * and no download in progress, then act on localFile or start a download. They share localFile and
 * the flags loading, savedToDcim, opened and shared, and saveToDcim must run before
 * openLocalBrowser, which needs savedToDcim.
 */
package com.ixvera.ailove.tool;

import android.Manifest;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.TaskExecutor;
import com.vi.network.util.CachePolicy;
import com.dralavo.commonutil.util.Method;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vi.basesdk.pojo.BiShare;
import com.vi.basesdk.pojo.MaterialItem;
import com.video.yplayer.VideoManager;
import com.video.yplayer.YVideoPlayer;
import com.video.yplayer.video.YStandardVideoPlayer;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.video.BiSimpleVideoPlayer;
import com.ixvera.ailove.entity.DownloadResult;
import com.ixvera.ailove.entity.GetImageRsp;
import com.ixvera.ailove.entity.ShareEntity;
import com.ixvera.ailove.log.LogInfo;
import com.ixvera.ailove.me.LocalEditedVideoBrowseFragment;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.proto.wup.LevelTaskSync;
import com.ixvera.ailove.proto.wup.ShareAndSaveReportRequest;
import com.ixvera.ailove.proto.wup.ShareReportRequest;
import com.ixvera.ailove.statistics.CacheKey2;
import com.ixvera.ailove.statistics.StatHelper;
import com.ixvera.ailove.statistics.StatMaster;
import com.ixvera.ailove.tool.view.VideoLoadLayout;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.FileUtils;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.KuaishouShareUtils;
import com.ixvera.ailove.utils.PermissionDialogUtils;
import com.ixvera.ailove.utils.ShareUtils;
import com.ixvera.ailove.utils.VersionUpgradeUtils;
import com.ixvera.ailove.utils.uploader.GetShareVideoURLTask;
import com.ixvera.ailove.share.TikTokShareHelper;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.ShareDialog2;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.ailove.xfixed.discovery.bean.PostSelectedResourceBean;

import event2.MaterialEventMessage;
import event2.ShareResultEvent;
import trace.StackTraceFormatter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * desc:  素材制作结果视频结果Fragment
 */
public class MaterialEditVideoResultFragment extends MaterialEditResultBaseFragment {

    // 视频结果播放预览
    private BiSimpleVideoPlayer videoPlayer;

    // 视频结果预览加载
    private VideoLoadLayout loadLayout;
    // 分享
    private TextView shareBtn;
    // 保存
    private TextView saveBtn;

    /**
     * Thumbnail shown by the player before playback; playVideo replaces it with a newly built view
     * on every call.
     */
    private SimpleDraweeView thumbView;

    // 下载或编辑得到的本地视频
    private File localFile;
    // 是否正在下载视频原文件
    private boolean loading = false;
    // 是否已跳转分享
    private boolean shared = false;

    /**
     * Origin code read from the from_flag argument; it is passed unchanged to every
     * StatHelper.updateStatus call in this class.
     */
    private int fromFlag = 0;

    /**
     * Video cache directory, resolved when the fragment is constructed; downloadToCache looks it
     * up again if this is null, and DownloadRunnable writes into it.
     */
    private File cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.VIDEO);

    /**
     * Raised by handler a few seconds after a share left the app; onResume consumes it once and
     * sends fetchShareInfo(2).
     */
    private boolean resumeRefresh = false;
    // 是否是客户端上传视频编辑
    private boolean clientEdit = false;

    /**
     * Remote video URL used for downloads, or a local file path when clientEdit is true, in which
     * case initData wraps it in a File directly.
     */
    private String videoUrl;
    /**
     * Thumbnail source for playVideo and the initial shareImageUrl; in client edits it is a local
     * path, which is why deleteTempFiles may remove it.
     */
    private String screenshotUrl;
    /**
     * Video size from the response; it stays 0 when the arguments lack a response or item, and is
     * handed to fitViewToAspectRatio for both the player and the loading view.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Item from the arguments; ShareTargetHandler reads its bi_ext for one share target.
     */
    private MaterialItem materialItem;

    /**
     * 分享链接
     */
    private String shareUrl;

    /**
     * 分享视频图片链接
     */
    private String shareImageUrl;
    /**
     * Title and description for link shares; shareLink substitutes fixed text when either is
     * empty.
     */
    private String shareTitle;
    private String shareDesc;

    /**
     * Created lazily by shareLink; its callbacks only show toasts.
     */
    private ShareListener shareListener;

    /**
     * Receives the results forwarded from onActivityResult; only a completed share triggers the
     * report fetchShareInfo(2).
     */
    public IUiListener uiListener = new IUiListener() {

        @Override
        public void onCancel() {
            ToastHelper.showText("分享取消了");
        }

        @Override
        public void onComplete(Object arg0) {
            ToastHelper.showSuccess("分享完成");
            // 分享完成 上报
            fetchShareInfo(2);
        }

        @Override
        public void onError(UiError arg0) {
            ToastHelper.showError("分享错误");
        }
    };

    // 保存到本地相册
    private boolean savedToDcim = false;
    // 已经打开本地视频浏览
    private boolean opened = false;
    /**
     * Whatever message arrives, it only raises resumeRefresh. onStop posts what 0 after 3000 ms
     * when shared is set, and onDestroy removes pending what 0. Example: the user shares to a chat
     * app and returns after 5 s, so the flag is already set and onResume reports once. If they
     * return after 1 s, that resume sees no flag, and the report comes on a later resume.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            resumeRefresh = true;
        }
    };

    /**
     * Packs the arguments under the keys that initData reads back; the response and the item
     * travel as Serializable values.
     */
    public static MaterialEditVideoResultFragment newInstance(long momentId,
                                                              GetImageRsp rsp,
                                                              MaterialItem item,
                                                              boolean isClientEdit,
                                                              int fromFlag) {
        MaterialEditVideoResultFragment fragment = new MaterialEditVideoResultFragment();
        Bundle args = new Bundle();
        args.putInt("from_flag", fromFlag);
        args.putLong("ext_moment_id", momentId);
        args.putBoolean("is_client_edit", isClientEdit);
        args.putSerializable("ext_img_rsp", rsp);
        args.putSerializable("ext_material_item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected YStandardVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }


    @Override
    protected View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.material_edit_video_result_fragment, null);
        videoPlayer = (BiSimpleVideoPlayer) findView(R.id.video_player);
        loadLayout = (VideoLoadLayout) findView(R.id.video_player_loading_view);
        shareBtn = (TextView) findView(R.id.share_btn);
        saveBtn = (TextView) findView(R.id.save_btn);
        // Level-task sync with action 3 as soon as the view is built.
        fetchShareInfo(3);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives
        // ShareResultEvent for the fragment's lifetime.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void initViews() {
        // Retry after a failed load. With no network only a toast is shown and the error state
        // stays. Otherwise the spinner returns and the whole download path runs again.
        loadLayout.setLoadErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtils.NetType.NULL.equals(NetUtils.getNetType())) {
                    ToastHelper.showNetworkError(R.string.net_null);
                    return;
                }
                loadLayout.showLoading();
                downloadVideo();
            }
        });
    }

    @Override
    public void initData() {
        // Arguments come from newInstance. If either the response or the item is missing, every
        // field keeps its default: width and height 0, clientEdit false and videoUrl null.
        // downloadVideo then returns at once, because videoUrl is empty.
        Bundle args = getArguments();
        GetImageRsp rsp = (GetImageRsp) args.getSerializable("ext_img_rsp");
        MaterialItem materialItem = (MaterialItem) args.getSerializable("ext_material_item");
        this.materialItem = materialItem;
        if (rsp != null && materialItem != null) {
            this.screenshotUrl = rsp.screenshot;
            this.videoUrl = rsp.url;
            this.materialName = materialItem.bi_name;
            this.width = rsp.width;
            this.height = rsp.height;
            this.fromFlag = getArguments().getInt("from_flag", 0);
            this.shareUrl = rsp.shareurl;
            this.materialId = this.materialItem.bi_id;

            // A null name becomes an empty title, which shareLink later replaces with its default
            // title.
            shareTitle = this.materialItem.bi_name == null ? "" : this.materialItem.bi_name;

            BiShare biShare = this.materialItem.social_share;

            shareDesc = biShare == null || biShare.content == null ? "" : biShare.content;

            // Link shares start with the screenshot as their image; ShareSuccessRunnable may
            // overwrite it with an uploaded image URL.
            shareImageUrl = screenshotUrl;

            clientEdit = getArguments().getBoolean("is_client_edit", false);
        }

        fitViewToAspectRatio(width, height, videoPlayer);
        fitViewToAspectRatio(width, height, loadLayout);

        // 是否是客户端视频编辑
        if (!clientEdit) {
            // Server-side result. With no network the loader shows the failure text and waits for
            // the retry listener from initViews; otherwise the download path starts.
            if (NetUtils.NetType.NULL.equals(NetUtils.getNetType())) {
                loadLayout.setLoadFail("呃...网络不给力...检查网络试试呗！");
            } else {
                downloadVideo();
            }
        } else {
            // Client edit: videoUrl is already a local file, so it plays immediately with no
            // download and loading stays false.
            localFile = new File(videoUrl);
            loadLayout.hideLoading();
            playVideo(videoPlayer, localFile.getAbsolutePath(), screenshotUrl, "");
        }
        // 检查存储权限，看是否需要保存
        checkStoragePermission();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // qq空间回调同一个接口不同的requestCode
        if (resultCode == Activity.RESULT_OK
                && (requestCode == 10103
                || requestCode == 10104)) {
            // Other request codes and non-OK results go only to the base handling above.
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed message so resumeRefresh is not raised after destruction.
        handler.removeMessages(0);
        EventBus.getDefault().unregister(this);

        // If no share or save record is cached under this key, action 0 is passed to updateRecord.
        // Otherwise the cached record is removed. onHostStop (share) passes action 1 and onHostPause (save)
        // passes action 2.
        CacheKey2 key2 = ShareAndSaveReportRequest.materialEditVideoResultStat();
        // The record is looked up with the same key that onHostPause and onHostStop pass to
        // StatHelper.updateStatus.
        ShareAndSaveReportRequest request = (ShareAndSaveReportRequest) StatMaster.get(key2);
        if (request == null) {
            StatHelper.updateStatus(key2, materialId, 0, true, fromFlag);
        } else {
            StatMaster.remove(key2);
        }
        // Releases every player, not only videoPlayer, before the temp files are deleted in the
        // background.
        YVideoPlayer.releaseAllVideos();
        // 删除临时文件
        deleteTempFiles();
    }

    @Subscribe
    public void onEventMainThread(ShareResultEvent event) {
        // Only code 0 counts as a completed share; other codes are ignored.
        if (event != null) {
            if (event.code == 0) {
                // 分享完成 上报
                fetchShareInfo(2);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared VideoManager playback whenever the fragment leaves the foreground.
        VideoManager.pauseVideo();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for any request code and re-checks the permission instead of reading grantResults.
        // It only warns, so the next save or share asks again through checkStoragePermission.
        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PermissionChecker.PERMISSION_GRANTED) {
            ToastHelper.showError("没有访问SD卡的权限，可能无法保存文件");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeRefresh) {
            resumeRefresh = false;
            fetchShareInfo(2);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the two chat-app targets in ShareTargetHandler set shared. The delayed message arms
        // resumeRefresh instead of reporting here, and clearing the flag makes each share arm it
        // once.
        if (shared) {
            handler.sendEmptyMessageDelayed(0, 3000L);
            shared = false;
        }
    }

    /**
     * 保存
     */
    @Override
    public void onHostPause() {
        // 检查存储权限，看是否需要保存
        if (!checkStoragePermission()) {
            // checkStoragePermission has already shown the permission dialog, or the fragment is
            // detached.
            return;
        }

        // A download is in flight; downloadToCache would also refuse to start a second one.
        if (loading) {
            ToastHelper.showText("视频加载中...");
            return;
        }

        // Stat action 2 is recorded before the file checks, so it counts even when the save then
        // fails or has to start a download.
        StatHelper.updateStatus(ShareAndSaveReportRequest.materialEditVideoResultStat(), materialId, 2, false, fromFlag);
        boolean fileExists = localFile != null && localFile.exists();
        if (fileExists) {
            // Both steps already ran for this file, so repeat taps only confirm.
            if (savedToDcim && opened) {
                ToastHelper.showSuccess("已保存成功\n可在【我 - 已保存素材】中查看~");
                return;
            }
            // Order matters: openLocalBrowser only acts once saveToDcim has set savedToDcim.
            saveToDcim();
            openLocalBrowser();
        } else if (!TextUtils.isEmpty(videoUrl)) {
            // No local file yet: the download runs with saveToDcim=true and no view.
            // DownloadDoneRunnable then plays and saves the result but does not open the local
            // browser.
            playOrDownload(true, null);
        }
    }

    /**
     * 设为视频桌面
     */
    @Override
    public void onHostStart() {
        if (activity != null) {
            // Checks that the wallpaper activity resolves before any saving. The class name is set
            // explicitly, so only that activity can match.
            Intent queryIntent = new Intent(Intent.ACTION_VIEW);
            queryIntent.setClassName(Uri.encode("com.yy.bivideowallpaper"),
                    Uri.encode("com.yy.bivideowallpaper.biz.home.BiMainActivity"));
            List<ResolveInfo> list = activity.getPackageManager()
                    .queryIntentActivities(queryIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && !list.isEmpty()) {
                // 检查存储权限，看是否需要保存
                if (!checkStoragePermission()) {
                    return;
                }

                if (loading) {
                    ToastHelper.showText("视频加载中...");
                    return;
                }

                boolean fileExists = localFile != null && localFile.exists();
                if (fileExists) {
                    // The file is already saved and handed to the browser, so the app is only
                    // launched.
                    if (savedToDcim && opened) {
                        openWallpaperApp();
                        return;
                    }
                    // Save, register in the local browser, then launch, in that order.
                    saveToDcim();
                    openLocalBrowser();
                    openWallpaperApp();
                } else if (!TextUtils.isEmpty(videoUrl)) {
                    // A throwaway View with tag 2 makes loadStart show the launching text and
                    // makes DownloadDoneRunnable open the wallpaper app afterwards; the View is
                    // never attached to a layout.
                    View view = new View(getContext());
                    view.setTag(2);
                    playOrDownload(true, view);
                }
            } else {
                // Not resolvable: a message dialog is shown and VersionUpgradeUtils is asked to
                // check and upgrade.
                showMessageDialog("检测到还未安装视频桌面\n正在为您安装...");
                VersionUpgradeUtils.checkAndUpgradeVersion(activity, Boolean.FALSE, null);
            }
        }
    }

    /**
     * 分享
     */
    @Override
    public void onHostStop() {
        // 检查存储权限，看是否需要保存
        if (!checkStoragePermission()) {
            return;
        }

        if (loading) {
            ToastHelper.showText("视频加载中...");
            return;
        }

        // Stat action 1 (share) is recorded before the branch.
        StatHelper.updateStatus(ShareAndSaveReportRequest.materialEditVideoResultStat(), materialId, 1, false, fromFlag);
        boolean fileExists = localFile != null && localFile.exists();
        if (fileExists) {
            // Players are released before the dialog opens, and ShareTargetHandler receives the
            // chosen target.
            YVideoPlayer.releaseAllVideos();
            ShareDialog2 shareDialog = new ShareDialog2(getActivity(), materialId, videoUrl,
                    ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT);
            shareDialog.setDouYinShown(true);
            shareDialog.setShareCallback(new ShareTargetHandler(this));
            shareDialog.show();
        } else {
            // Without a local file no dialog is shown. This only downloads, with no save and no
            // view, so the user must tap share again once loading ends. Outside mobile and WIFI
            // networks nothing happens.
            showNetConfirm(false, null, "当前处于2G/3G/4G网络，下载视频会产生流量费用，是否继续？");
        }
    }

    /**
     * 下载视频
     */
    private void downloadVideo() {
        // An empty videoUrl makes this a no-op. Only the MOBILE and WIFI network types lead
        // anywhere; any other type leaves the loader as it is.
        if (!TextUtils.isEmpty(videoUrl)) {
            // 流量提醒播放
            if (NetUtils.NetType.MOBILE.equals(NetUtils.getNetType())) {
                // The flag read by isPlayerMuted acts as the remembered mobile-data consent: when
                // it is set, no prompt is shown.
                if (!MaterialVideoEditFragment.isPlayerMuted()) {
                    AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity());
                    dialogBuilder.setMessageText("当前处于2G/3G/4G网络，继续播放会产生流量费用，是否继续？")
                            .setOkText("继续播放").setCancelText("取消");
                    dialogBuilder.setButtonListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which == 1 is the continue button: the consent is stored and the
                            // download starts. Any other button clears the consent and puts the
                            // loader into its error state, from which the retry listener can start
                            // again.
                            if (which == 1) {
                                MaterialVideoEditFragment.setPlayerMuted(true);
                                playOrDownload(false, null);
                            } else {
                                MaterialVideoEditFragment.setPlayerMuted(false);
                                loadLayout.showDefaultError();
                                dialog.dismiss();
                            }
                        }
                    });
                    dialogBuilder.show();
                } else {
                    playOrDownload(false, null);
                }
            } else if (NetUtils.NetType.WIFI.equals(NetUtils.getNetType())) {
                playOrDownload(false, null);
            }
        }
    }

    /**
     * 临时文件删除
     */
    private void deleteTempFiles() {
        // Once the video has been saved or handed to the local browser (opened), the file is kept. The
        // screenshot is removed only for client edits, because only then is screenshotUrl a local
        // path rather than a download URL.
        boolean deleteVideoFile = localFile != null && localFile.exists() && !opened && !savedToDcim;
        boolean deleteScreenshot = clientEdit && screenshotUrl != null;

        if (deleteVideoFile || deleteScreenshot) {
            final boolean finalDeleteVideoFile = deleteVideoFile;
            final boolean finalDeleteScreenshot = deleteScreenshot;
            // Deletion runs on TaskExecutor. The two flags are fixed now, but localFile and
            // screenshotUrl are read only when the task runs.
            Runnable deleteRunnable = new Runnable() {
                @Override
                public void run() {
                    // 删视频
                    if (finalDeleteVideoFile) {
                        localFile.delete();
                    }

                    // 删除截图
                    if (finalDeleteScreenshot) {
                        File file = new File(screenshotUrl);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            };
            TaskExecutor.submitTask(deleteRunnable);
        }
    }

    /**
     * 检查存储权限
     */
    private boolean checkStoragePermission() {
        // Returns false without prompting when detached. Otherwise it prompts through
        // PermissionDialogUtils when WRITE_EXTERNAL_STORAGE is not granted. The save, share,
        // publish and wallpaper paths all stop on false, so a missing permission blocks each of
        // them.
        if (getActivity() == null) {
            return false;
        }

        if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PermissionChecker.PERMISSION_GRANTED) {
            PermissionDialogUtils.showStoragePermissionDialog(getActivity());
            return false;
        }
        return true;
    }

    /**
     * 播放视频
     */
    private void playVideo(BiSimpleVideoPlayer player, String path, String thumbPath, String title) {
        // A new thumbnail view is built on every call and kept in thumbView; FIT_CENTER keeps the
        // whole screenshot visible inside the player.
        thumbView = new SimpleDraweeView(getActivity());
        GenericDraweeHierarchy hierarchy = thumbView.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        ImageSelectorUtil.loadPathDefaultSize(thumbView, thumbPath);

        player.setThumbImageView(thumbView);
        player.playVideo(path, true, null, title);

        player.setThumbPlay(true);
    }

    /**
     * 分享
     */
    private void shareLink(String type) {
        // Without a share link, such as a response with no shareurl in a non-client edit, nothing
        // is shared and nothing is reported.
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }
        if (shareListener == null) {
            shareListener = new ShareListener();
        }
        ShareEntity shareEntity = new ShareEntity();

        // 网页
        shareEntity.shareObjectType = ShareEntity.ObjectType_WEB;
        shareEntity.url = shareUrl;
        shareEntity.title = TextUtils.isEmpty(shareTitle) ? "视频分享—表白神器" : shareTitle;
        shareEntity.description = TextUtils.isEmpty(shareDesc) ? "表白必备神器，一键生成趣味视频 / GIF / 图片" : shareDesc;
        shareEntity.imageUrl = shareImageUrl;
        // Platform code for the report: 0 by default, 1 for the moment target and 3 for the zone
        // target.
        int platform = 0;

        if ("link_moment_share".equals(type)) {
            // 微信朋友圈
            shareEntity.shareObjectType = ShareEntity.ObjectType_WEB_WX_URL;
            shareEntity.appTarget = ShareEntity.APP_WX;
            shareEntity.wxTarget = ShareEntity.WX_QUAN;
            // The moment target gets one combined line: a title A with description B becomes A-B.
            // The defaults above are applied before the join, so an empty description contributes
            // the fixed default text.
            shareEntity.title = shareEntity.title + "-" + shareEntity.description;
            platform = 1;
        } else if ("link_qzone_share".equals(type)) {
            // qq空间
            platform = 3;
            shareEntity.appTarget = ShareEntity.APP_QQ;
            shareEntity.qqTarget = ShareEntity.QQ_ZONE;
        }
        shareEntity.shareFrom = ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT;

        ShareUtils.share(getActivity(), shareEntity);


        // The report is sent right after ShareUtils.share returns, whatever the user then does in
        // the target app.
        ShareReportRequest request = new ShareReportRequest(0, platform, materialId);
        this.requestWup(null, CachePolicy.ONLY_NET, request);
    }

    /**
     * 提示网络继续使用
     */
    private void showNetConfirm(final boolean saveToDcim,
                                final View view,
                                String message) {
        // Only MOBILE and WIFI lead to a download; any other network type, including none, does
        // nothing here.
        if (NetUtils.NetType.MOBILE.equals(NetUtils.getNetType())) {
            // This prompt depends on VideoManager's mobile-play setting, the flag that
            // setPlayerMuted stores and playOrDownload checks.
            if (!VideoManager.instance().isMobilePlayAllowed()) {
                AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity());
                dialogBuilder.setMessageText(message)
                        .setOkText("继续").setCancelText("取消");
                dialogBuilder.setButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which == 1 is continue: the consent is stored, then the download starts.
                        // Otherwise the consent is cleared and the dialog closes without a
                        // download.
                        if (which == 1) {
                            MaterialVideoEditFragment.setPlayerMuted(true);
                            downloadToCache(saveToDcim, view);
                        } else {
                            MaterialVideoEditFragment.setPlayerMuted(false);
                            dialog.dismiss();
                        }
                    }
                });
                dialogBuilder.show();
            } else {
                downloadToCache(saveToDcim, view);
            }
        } else if (NetUtils.NetType.WIFI.equals(NetUtils.getNetType())) {
            downloadToCache(saveToDcim, view);
        }
    }

    /**
     * 播放本地视频或下载
     */
    private void playOrDownload(final boolean saveToDcim,
                                final View view) {
        // A local file together with a view only replays it, and only while the fragment is
        // usable. A null view or a missing file goes to the download branch. For example,
        // saveAndPublish passes its tag-1 view only when no file exists, so it always downloads.
        boolean fileExists = localFile != null && localFile.exists();
        if (fileExists && view != null) {
            if (!isUnavailable()) {
                playVideo(videoPlayer, localFile.getAbsolutePath(), screenshotUrl, "");
            }
        } else {
            // No network: toast only. Stored consent skips the prompt; otherwise showNetConfirm
            // decides by network type.
            if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
                ToastHelper.showNetworkError(R.string.net_null);
            } else if (MaterialVideoEditFragment.isPlayerMuted()) {
                downloadToCache(saveToDcim, view);
            } else {
                String message = "当前处于2G/3G/4G网络，下载视频会产生流量费用，是否继续？";
                showNetConfirm(saveToDcim, view, message);
            }
        }
    }

    /**
     * 下载到sd卡
     */
    private void downloadToCache(final boolean saveToDcim,
                                 final View view) {
        // loading turns true when the download is submitted and again on loadStart, and turns
        // false on loadComplete or loadFailed.
        if (loading) {
            return;
        }

        // 创建文件名
        final String fileName = buildFileName(videoUrl);
        // 如果没有返回正确的格式
        if (TextUtils.isEmpty(fileName)) {
            // An empty name, from a URL with no usable extension after its last slash, aborts with
            // a toast, a MaterialEventMessage and a log report.
            dismissLoading();
            ToastHelper.showError("创建文件名称失败!~");

            EventBus.getDefault().post(new MaterialEventMessage(materialId));
            // 日志上报
            EventReportRequest.reportLog(new LogInfo("视频素材保存",
                    materialName, "创建文件名称失败!~可能url为空"));

            return;
        }

        // Resolved again in case the field initializer found no storage.
        if (cacheDir == null) {
            cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.VIDEO);
        }

        if (cacheDir == null) { // sd不可读
            ToastHelper.showError("视频文件夹不可访问");
            return;
        }

        // A missing directory is created. When creation fails, whether external storage is mounted
        // only changes the message text. An existing directory must be writable.
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                dismissLoading();
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // sd卡未挂载
                    ToastHelper.showError("创建文件夹失败!~SD可能没有挂载,或不能访问" + cacheDir);

                    EventBus.getDefault().post(new MaterialEventMessage(materialId));
                    // 日志上报
                    EventReportRequest.reportLog(new LogInfo("视频素材保存",
                            materialName, "创建文件名称失败!~SD可能没有挂载,或不能访问" + cacheDir));

                } else {
                    ToastHelper.showError("创建文件夹失败!~" + cacheDir);

                    EventBus.getDefault().post(new MaterialEventMessage(materialId));
                    // 日志上报
                    EventReportRequest.reportLog(new LogInfo("视频素材保存",
                            materialName, "创建文件名称失败!~," + cacheDir));
                }
                return;
            }
        } else {
            if (!cacheDir.canWrite()) {
                dismissLoading();
                ToastHelper.showError("视频文件夹不可访问," + cacheDir);

                EventBus.getDefault().post(new MaterialEventMessage(materialId));
                // 日志上报
                EventReportRequest.reportLog(new LogInfo("视频素材保存",
                        materialName, "视频文件夹不可访问," + cacheDir));
                return;
            }
        }
        // loading is set before submission, so a second call returns at the top even before
        // loadStart runs.
        DownloadRunnable downloadRunnable = new DownloadRunnable(this, fileName, view, saveToDcim);
        loading = true;
        TaskExecutor.submitTask(downloadRunnable);
    }

    /**
     * 获取视频的建立文件名
     */
    public String buildFileName(String url) {
        // The extension is the text from the last dot, accepted only if that dot follows the last
        // slash and is not the final character. Example: a path ending /clips/v.mp4 gives
        // <name>_<yyyyMMdd-HHmmss>.mp4, with <name> being materialName or the fixed default.
        // v.mp4?x=1 keeps .mp4?x=1 as the extension. A path ending /clips/v, whose only dot is in
        // the host, or a URL ending in a dot, gives "".
        if (!TextUtils.isEmpty(url)) {
            int index = url.lastIndexOf("/");
            int begin = url.lastIndexOf(".");

            if (index >= 0 && begin >= 0 && begin < (url.length() - 1)
                    && index < begin) {
                String formatName = url.substring(begin);
                String name = TextUtils.isEmpty(materialName) ? "表白视频" : materialName;
                StringBuilder builder = new StringBuilder();
                builder.append(name).append("_").append(buildTimestamp()).append(formatName);
                return builder.toString();
            }
        }
        return "";
    }

    /**
     * 创建时间戳
     */
    public String buildTimestamp() {
        // A new formatter per call, in the default locale with one-second resolution, so two names
        // built within the same second for the same material are equal.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
        return dateFormat.format(new Date());
    }


    /**
     * 一键分享（发布到动态）
     */
    private void saveAndPublish() {
        // 检查存储权限，看是否需要保存
        if (!checkStoragePermission()) {
            return;
        }

        if (loading) {
            ToastHelper.showText("视频加载中...");
            return;
        }

        // Same gate as onHostPause, but it ends by publishing the file. With no file, the download
        // carries tag 1 and saveToDcim=true, so DownloadDoneRunnable publishes first and saves
        // afterwards, and opened stays false.
        boolean fileExists = localFile != null && localFile.exists();
        if (fileExists) {
            if (savedToDcim && opened) {// 已经保存，并已经打开过了
                // 发布到动态
                shareLocalFile();
            } else {
                // 保存到相册
                saveToDcim();
                // 打开我-本地视频
                openLocalBrowser();
                // 发布到动态
                shareLocalFile();
            }
        } else {//下载了，并发布到动态
            if (!TextUtils.isEmpty(videoUrl)) {
                View view = new View(getContext());
                view.setTag(1);
                playOrDownload(true, view);
            }
        }
    }

    /**
     * 保存到本地
     */
    private void saveToDcim() {
        // 检查存储权限，看是否需要保存
        if (!checkStoragePermission()) {
            return;
        }

        boolean fileExists = localFile != null && localFile.exists();
        if (fileExists) {
            // The flag is set before any check, so this block runs at most once per fragment,
            // whatever its outcome.
            if (!savedToDcim) {
                savedToDcim = true;

                // Falls back to a DCIM path built from the external storage root when the public
                // directory is missing or not a directory; the checks below then test that
                // fallback.
                File dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                if (dirFile == null
                        || !dirFile.exists()
                        || !dirFile.isDirectory()) {
                    dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM);
                }

                if (!dirFile.exists()) {
                    EventBus.getDefault().post(new MaterialEventMessage(materialId));
                    ToastHelper.showError("保存视频失败，系统相册目录不存在");
                    // 日志上报
                    EventReportRequest.reportLog(new LogInfo("视频素材保存",
                            materialName, "系统相册目录不存在,saveToDICM(),DIRECTORY_DCIM not exist"));

                    return;
                }

                if (!dirFile.isDirectory()) {
                    ToastHelper.showError("保存视频失败，系统相册不可访问");

                    EventBus.getDefault().post(new MaterialEventMessage(materialId));
                    // 日志上报
                    EventReportRequest.reportLog(new LogInfo("视频素材保存",
                            materialName, "系统相册目录不可访问,saveToDICM(),DIRECTORY_DCIM not accessible"));

                    return;
                }

                // No bytes are copied here. The broadcast and scanFile both ask the media
                // scanner to index localFile where it lies.
                File targetFile = new File(dirFile, "Camera");
                try {
                    // Failures from either call are caught as Throwable and only reported through
                    // the event and the log; no toast is shown in that case.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(localFile));
                    getActivity().sendBroadcast(intent);

                    MediaScannerConnection.scanFile(
                            AppContextUtils.getApplication(), new String[]{localFile.getAbsolutePath()},
                            null, null);
                } catch (Throwable t) {
                    EventBus.getDefault().post(new MaterialEventMessage(materialId));
                    // 日志上报
                    EventReportRequest.reportLog(new LogInfo("视频素材保存",
                            materialName, "保存失败异常,saveToDICM()" + StackTraceFormatter.formatThrowable(t)));

                }
            }
        } else {
            ToastHelper.showError("保存失败,视频文件不存在");

            EventBus.getDefault().post(new MaterialEventMessage(materialId));
            // 日志上报
            EventReportRequest.reportLog(new LogInfo("视频素材保存",
                    materialName, "保存失败,视频文件不存在,saveToDICM(),mMixedLocalFile=null or not exist"));
        }
    }

    /**
     * 打开本地视频浏览
     */
    private void openLocalBrowser() {
        // Runs once, and only after saveToDcim has set its flag; later calls do nothing.
        if (savedToDcim && !opened) {
            opened = true;
            LocalEditedVideoBrowseFragment.saveVideoThumbnail((BaseActivity) getActivity(), localFile.getAbsolutePath(), true);
        }

    }

    /**
     * 发布本地视频到动态
     */
    private void shareLocalFile() {
        boolean fileExists = localFile != null && localFile.exists();
        if (fileExists) {
            // A single-entry list with the local path is handed to postMaterial.
            ArrayList<PostSelectedResourceBean> data = new ArrayList<PostSelectedResourceBean>();
            PostSelectedResourceBean bean = new PostSelectedResourceBean();
            bean.mType = 2;
            bean.mPath = localFile.getAbsolutePath();
            data.add(bean);
            postMaterial(data);
        }
    }

    /**
     * 隐藏提示
     */
    private void hideLoading() {
        // Hides the whole loader view, unlike the loadLayout.hideLoading calls elsewhere.
        loadLayout.setVisibility(View.GONE);
    }

    /**
     * Holds no reference to the fragment, so its toasts are its only effect.
     */
    private static final class ShareListener implements IUiListener {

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


    /**
     * 打开视频桌面App
     */
    private void openWallpaperApp() {
        // The explicit class name targets the same activity that onHostStart resolved. Only
        // SecurityException is caught; it leads to the install message and an upgrade check.
        if (activity != null) {
            try {
                Intent openAppIntent = new Intent(Intent.ACTION_VIEW);
                openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openAppIntent.setClassName(Uri.encode("com.yy.bivideowallpaper"),
                        Uri.encode("com.yy.bivideowallpaper.biz.home.BiMainActivity"));
                openAppIntent.putExtra("is_jump_me_local", true);
                activity.startActivity(openAppIntent);
            } catch (SecurityException se) {
                showMessageDialog("检测到还未安装新版视频桌面\n正在为您安装...");
                VersionUpgradeUtils.checkAndUpgradeVersion(activity, Boolean.FALSE, null);
            }
        }
    }


    /**
     * Runs on TaskExecutor and holds the fragment strongly. It writes localFile from the worker
     * thread before posting completion to the main thread.
     */
    private static class DownloadRunnable implements Runnable {
        final MaterialEditVideoResultFragment fragment;
        final String fileName;
        final View view;
        final boolean saveToDcim;

        DownloadRunnable(MaterialEditVideoResultFragment fragment,
                         String fileName, View view, boolean saveToDcim) {
            this.fragment = fragment;
            this.fileName = fileName;
            this.view = view;
            this.saveToDcim = saveToDcim;
        }

        @Override
        public void run() {
            // Target path is cacheDir/bi_<fileName>.
            String mixedVideoPath = new File(fragment.cacheDir + "/bi_" + fileName).getAbsolutePath();
            DownloadResult result = FileUtils.createDownloadTaskWithListener(null,
                    fragment.videoUrl, mixedVideoPath, new DownloadCallback(this, mixedVideoPath)
            ).execute();
            // Success needs both the result flag and an existing file. On failure nothing is
            // posted here, and the UI depends on DownloadCallback.loadFailed.
            boolean success = result.res && result.file != null && result.file.exists();
            if (success) {
                fragment.localFile = result.file;
                TaskExecutor.postToMain(new DownloadDoneRunnable(this, result));
            }
        }
    }

    /**
     * Only progress is posted to the main thread; the other callbacks update loading and the views
     * directly on whatever thread FileUtils calls them.
     */
    private static class DownloadCallback implements FileUtils.FileLoadListener {
        final DownloadRunnable runnable;
        final String absolutePath;

        DownloadCallback(DownloadRunnable runnable, String absolutePath) {
            this.runnable = runnable;
            this.absolutePath = absolutePath;
        }

        @Override
        public void loadComplete(String s) {
            // Clearing loading re-enables the host actions and downloadToCache; the views are
            // touched only while the fragment is usable.
            runnable.fragment.loading = false;
            if (!runnable.fragment.isUnavailable()) {
                runnable.fragment.loadLayout.hideLoading();
            }
        }

        @Override
        public void loadFailed(String error) {
            // Both branches post MaterialEventMessage and report a log; only a usable fragment
            // also shows the error state, which offers the retry.
            runnable.fragment.loading = false;
            if (!runnable.fragment.isUnavailable()) {
                runnable.fragment.loadLayout.showDefaultError();

                EventBus.getDefault().post(new MaterialEventMessage(runnable.fragment.materialId));
                // 日志上报
                EventReportRequest.reportLog(new LogInfo("getCacheFile", runnable.fragment.materialId,
                        "error = " + error + ",,,, source mMixedVideoUrl = " + runnable.fragment.videoUrl + ",,, dst mixedVideoPath = " + absolutePath));
            } else {
                // 日志上报
                EventBus.getDefault().post(new MaterialEventMessage(runnable.fragment.materialId));
                EventReportRequest.reportLog(new LogInfo("视频素材保存",
                        runnable.fragment.materialName, "下载视频失败,download(),error=" + error));
            }

        }

        @Override
        public void loadProgress(int process) {
            if (!runnable.fragment.isUnavailable()) {
                TaskExecutor.postToMain(new ProgressRunnable(this, process));
            }
        }

        @Override
        public void loadStart(String s) {
            // Tag 1 (publish) and tag 2 (wallpaper) change the loading text; a null view or any
            // other tag keeps the default loader.
            runnable.fragment.loading = true;
            if (runnable.view != null) {
                Object tag = runnable.view.getTag();
                if (tag instanceof Integer) {
                    Integer type = (Integer) tag;
                    if (type == 1) {// 保存并发布到动态
                        runnable.fragment.showLoadingWithText("已保存到手机\n正在发布到动态...");
                    } else if (type == 2) { // 启动视频app
                        runnable.fragment.showLoadingWithText("正在启动\n视频桌面...");
                    }
                }
            }
        }
    }

    /**
     * Main-thread completion step for a successful download.
     */
    private static class DownloadDoneRunnable implements Runnable {

        final DownloadRunnable runnable;
        final DownloadResult result;

        DownloadDoneRunnable(DownloadRunnable runnable, DownloadResult result) {
            this.runnable = runnable;
            this.result = result;
        }

        @Override
        public void run() {
            // A detached fragment skips playback and the tag action, but saveToDcim below still
            // runs; it then returns early because checkStoragePermission sees no activity.
            if (runnable.fragment.getActivity() != null) {
                runnable.fragment.dismissLoading();
                // 自动播放
                runnable.fragment.playVideo(runnable.fragment.videoPlayer,
                        result.file.getAbsolutePath(),
                        runnable.fragment.screenshotUrl, "");
                // Tagged views: 1 publishes the file and 2 launches the wallpaper app; neither
                // saves here, as saving comes afterwards.
                if (runnable.view != null) {
                    runnable.fragment.dismissLoading();
                    runnable.fragment.hideLoading();
                    Object tag = runnable.view.getTag();
                    if (tag instanceof Integer) {
                        Integer type = (Integer) tag;
                        if (type == 1) {// 发布到动态
                            runnable.fragment.shareLocalFile();
                        } else if (type == 2) { // 启动视频app
                            runnable.fragment.openWallpaperApp();
                        }
                    }
                }
            }

            // Runs after the tag action, so publish and launch both happen before the gallery
            // scan.
            if (runnable.saveToDcim) {
                runnable.fragment.saveToDcim();
            }
        }
    }

    /**
     * Applies one progress value on the main thread.
     */
    private static class ProgressRunnable implements Runnable {

        final DownloadCallback callback;
        final int progress;

        ProgressRunnable(DownloadCallback callback, int progress) {
            this.callback = callback;
            this.progress = progress;
        }

        @Override
        public void run() {
            callback.runnable.fragment.loadLayout.setProgress(progress);
        }
    }

    /**
     * Receives the target chosen in ShareDialog2 and routes it by name; an empty target does
     * nothing, and the return value is always null.
     */
    private static class ShareTargetHandler implements Method.Func1<String, Void> {
        final MaterialEditVideoResultFragment fragment;

        ShareTargetHandler(MaterialEditVideoResultFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public Void invoke(String targetPackageName) {
            if (!TextUtils.isEmpty(targetPackageName)) {
                // Two chat targets receive the file itself; only this branch sets shared, which
                // arms the resume report in onStop.
                if ("com.tencent.mm".equals(targetPackageName)
                        || "com.tencent.mobileqq".equals(targetPackageName)) {
                    try {
                        ShareUtils.shareVideoToApp(fragment.getActivity(), fragment.localFile, targetPackageName);
                        fragment.shared = true;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        ToastHelper.showError("启动失败！");
                    }
                } else if ("com.smile.gifmaker".equals(targetPackageName)) {
                    KuaishouShareUtils.shareVideoToKuaishou(fragment.getActivity(), fragment.localFile);
                } else if ("link_qzone_share".equals(targetPackageName)
                        || "link_moment_share".equals(targetPackageName)) {
                    // Client edits upload the local file first to obtain share URLs; otherwise the
                    // shareUrl from the response is used as is.
                    if (fragment.clientEdit) {
                        fragment.showLoadingWithText("分享中...");
                        // 上传本地视频获取分享地址
                        new GetShareVideoURLTask(fragment.materialId, fragment.localFile)
                                .fetchShareVideoUrl(new ShareUrlCallback(this, targetPackageName));
                    } else {
                        fragment.shareLink(targetPackageName);
                    }
                } else if ("com.douwan.bi".equals(targetPackageName)) {
                    // 发布到动态
                    fragment.saveAndPublish();
                    EventReporter.onEvent("matrialSaveAndSendToSocialClick");
                } else if ("com.ss.android.ugc.aweme".equals(targetPackageName)
                        && fragment.materialItem.bi_ext != null) {
                    TikTokShareHelper.shareVideoToTikTok(fragment.getContext(),
                            fragment.localFile.getAbsolutePath(), fragment.materialItem.bi_ext.getDy_subject());
                } else {
                    // Any unknown target goes to shareLink, which shares only if shareUrl is set.
                    fragment.shareLink(targetPackageName);
                }
            }
            return null;
        }
    }

    private static class ShareUrlCallback implements GetShareVideoURLTask.GetShareVideoURLCallback {
        final ShareTargetHandler handler;
        final String target;

        ShareUrlCallback(ShareTargetHandler handler, String target) {
            this.handler = handler;
            this.target = target;
        }

        @Override
        public void onSuccess(String shareVideoUrl, String shareImgUrl) {
            // A detached fragment drops a successful result, while errors are always posted.
            if (handler.fragment.getActivity() != null) {
                TaskExecutor.postToMain(new ShareSuccessRunnable(this, shareVideoUrl, shareImgUrl));
            }
        }

        @Override
        public void onError() {
            TaskExecutor.postToMain(new ShareErrorRunnable(this));
        }
    }

    private static class ShareSuccessRunnable implements Runnable {
        final ShareUrlCallback callback;
        final String shareUrl;
        final String shareImageUrl;

        ShareSuccessRunnable(ShareUrlCallback callback, String shareUrl, String shareImageUrl) {
            this.callback = callback;
            this.shareUrl = shareUrl;
            this.shareImageUrl = shareImageUrl;
        }

        @Override
        public void run() {
            callback.handler.fragment.dismissLoading();
            // The uploaded URLs overwrite the response values before shareLink reads them; a later
            // client-edit share uploads again anyway.
            callback.handler.fragment.shareUrl = shareUrl;
            callback.handler.fragment.shareImageUrl = shareImageUrl;
            callback.handler.fragment.shareLink(callback.target);
        }
    }

    private static class ShareErrorRunnable implements Runnable {
        final ShareUrlCallback callback;

        ShareErrorRunnable(ShareUrlCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Clears the loader shown when the upload began.
            callback.handler.fragment.dismissLoading();
            ToastHelper.showError("分享失败");
        }
    }

    /**
     * 同步等级任务
     */
    private void fetchShareInfo(final int actionId) {
        // Called with 3 on view creation and with 2 after completed shares. The callback ignores
        // null results and a detached fragment; otherwise it shows the level-up animation on
        // success or the returned message.
        LevelTaskSync.fetchLevelTask(actionId, new Method.Func1<LevelTaskSync.LevelUpResult, Void>() {
            @Override
            public Void invoke(LevelTaskSync.LevelUpResult result) {
                if (!isUnavailable() && result != null) {
                    if (result.success) {
                        LevelTaskSync.showLevelUpAnimation(getActivity());
                    } else {
                        ToastHelper.showSuccess(result.message);
                    }
                }
                return null;
            }
        });
    }


}
