/*
 * Shows the result of a local video edit. createView embeds a preview child fragment and, off the
 * main thread, reads the video's width over height to size the background view. initData copies
 * the video into the video cache directory and then hands it to LocalEditedVideoBrowseFragment.
 * The savedToAlbum and browseOpened flags let the copy and the hand-off each succeed at most once,
 * and every caller runs saveToDcim before openLocalVideoBrowser because the latter waits for a
 * successful save. The share dialog from onHostStop dispatches on a share-type string: a direct
 * share sets stopFlag, onStop posts a delayed message, the handler sets pendingFlag, and the next
 * onResume syncs level task 2.
 */
package com.ixvera.ailove.tool.localvideoedit;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.permission.PermissionSettingsUtil;
import com.dralavo.commonutil.util.MediaTypeUtil;
import com.dralavo.commonutil.util.Method;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vi.basesdk.pojo.MaterialItem;
import com.vi.baseui.widget.TranslucentRoundView;
import com.video.yplayer.YVideoPlayer;
import com.video.yplayer.video.YStandardVideoPlayer;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.ShareEntity;
import com.ixvera.ailove.log.LogInfo;
import com.ixvera.ailove.me.LocalEditedVideoBrowseFragment;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.proto.wup.LevelTaskSync;
import com.ixvera.ailove.proto.wup.ShareAndSaveReportRequest;
import com.ixvera.ailove.share.SystemShareHelper;
import com.ixvera.ailove.share.TikTokShareHelper;
import com.ixvera.ailove.statistics.CacheKey2;
import com.ixvera.ailove.statistics.StatHelper;
import com.ixvera.ailove.statistics.StatMaster;
import com.ixvera.ailove.statistics.StatisticsUtil;
import com.ixvera.ailove.tool.MaterialEditResultActivity;
import com.ixvera.ailove.tool.MaterialEditResultBaseFragment;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.FileUtils;
import com.ixvera.ailove.utils.KuaishouShareUtils;
import com.ixvera.ailove.utils.ShareUtils;
import com.ixvera.ailove.utils.VersionUpgradeUtils;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.ShareDialog2;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.ailove.xfixed.discovery.bean.PostSelectedResourceBean;
import com.yy.mobile.config.BasicConfig;

import event2.MaterialEventMessage;
import event2.ShareResultEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import trace.StackTraceFormatter;

public class MaterialLocalVideoResultFragment extends
        MaterialEditResultBaseFragment {

    /**
     * Source video path from the arguments. It is also the file that deleteTempVideo removes on
     * destroy unless browseOpened is set.
     */
    private String videoPath;
    private MaterialItem materialItem;
    /**
     * Passed unchanged into every StatHelper.updateStatus call made by this fragment.
     */
    private int fromFlag = 0;
    private ShareDialog2 shareDialog;
    /**
     * Starts equal to videoPath and is replaced by the copy's absolute path only on API 30 and
     * above after a successful save. The per-target share methods and the system chooser read this
     * path, not videoPath.
     */
    private String savedFilePath;
    // 是否已跳转到第三方分享的标志
    private boolean stopFlag = false;
    // 返回页面后是否需要再次同步的标志
    private boolean pendingFlag = false;
    // 是否已经将视频保存到相册的标志
    private boolean savedToAlbum = false;
    // 权限未获取设置权限再回到页面获取权限
    private boolean awaitingPermission = false;
    // 是否已经打开本地视频浏览页面的标志
    private boolean browseOpened = false;
    /**
     * Child fragment that owns the player. getVideoPlayer delegates to it, so it returns null
     * until createView has run.
     */
    private MaterialPreviewFragment previewFragment;

    /**
     * Holds the aspect-ratio subscription so that onDestroy can clear it before the callback
     * touches a destroyed view.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The three argument keys written here must match the ones that onCreate reads back.
     */
    public static MaterialLocalVideoResultFragment newInstance(MaterialItem materialItem, int fromFlag, String newVideoPath) {
        MaterialLocalVideoResultFragment fragment = new MaterialLocalVideoResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("material_item", materialItem);
        args.putString("video_path", newVideoPath);
        args.putInt("from_flag", fromFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is expected to be non-null, which holds when the fragment is built through
        // newInstance.
        materialItem = (MaterialItem) getArguments().getSerializable("material_item");
        fromFlag = getArguments().getInt("from_flag");
        videoPath = getArguments().getString("video_path");
        savedFilePath = videoPath;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected View createView(LayoutInflater inflater) {
        rootView = inflater.inflate(
                R.layout.material_local_edit_result_activity, null);
        // Registered here and unregistered in onDestroy, so ShareResultEvent is only received
        // while the view is alive.
        EventBus.getDefault().register(this);

        StatisticsUtil.reportEvent("MaterialLocalVideoResultPreview", materialItem.bi_name);

        previewFragment = MaterialPreviewFragment.Companion.newInstance(videoPath, null);
        // commitAllowingStateLoss lets the child transaction go through even if the host has
        // already saved its state.
        getChildFragmentManager().beginTransaction().replace(R.id.video_play_container, previewFragment).commitAllowingStateLoss();

        playerBackground = (TranslucentRoundView) findView(R.id.player_bg);
        // MediaMetadataRetriever reads the file, so the ratio is computed on the io scheduler and
        // applied on the main thread. A missing width or height makes Float.valueOf throw, and
        // that error goes to onRatioError instead of reaching the view.
        Observable.just(videoPath)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe((disposable) -> addDisposable(disposable))
                .map((path) -> getVideoRatio(path))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ratio) -> applyPreviewRatio(ratio),
                        (e) -> onRatioError(e));

        return rootView;
    }

    /**
     * Assigned in createView, before the ratio subscription can deliver a value to
     * applyPreviewRatio.
     */
    private TranslucentRoundView playerBackground;

    @Override
    protected YStandardVideoPlayer getVideoPlayer() {
        return previewFragment != null ? previewFragment.getVideoPlayer() : null;
    }

    @Override
    protected void initData() {
        // Saving must come first because openLocalVideoBrowser returns early until savedToAlbum is
        // true.
        materialName = materialItem.bi_name;
        saveToDcim();
        openLocalVideoBrowser();
    }

    /**
     * 拿到视频尺寸计算比例
     */
    private static Float getVideoRatio(String videoPath) throws Exception {
        // 获取视频尺寸比
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The finally block releases the retriever both on success and when the data source or
        // parsing throws.
        try {
            retriever.setDataSource(videoPath);
            String videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // Float division, so a 1920 by 1080 video gives about 1.778 and a portrait 1080 by
            // 1920 video gives 0.5625. A height of "0" yields Infinity rather than an exception.
            return Float.valueOf(videoWidth) / Float.valueOf(videoHeight);
        } finally {
            retriever.release();
        }
    }

    /**
     * Declared with throws Exception to match the RxJava Consumer shape used by doOnSubscribe.
     */
    private void addDisposable(Disposable disposable) throws Exception {
        disposables.add(disposable);
    }

    /**
     * Runs on the main thread because of observeOn, so it can touch the view directly.
     */
    private void applyPreviewRatio(Float ratio) throws Exception {
        playerBackground.setSrcRatio(ratio);
    }

    private static void onRatioError(Throwable e) throws Exception {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // QQ 分享与 QQ 空间分享的回调
        if (resultCode == Activity.RESULT_OK
                && (requestCode == 10103 || requestCode == 10104)) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping a pending message keeps the handler from setting pendingFlag after the fragment
        // is gone.
        handler.removeMessages(0);
        disposables.clear();
        EventBus.getDefault().unregister(this);
        CacheKey2 key = ShareAndSaveReportRequest
                .materialEditVideoResultStat();
        // If StatMaster holds no entry under the result-page key, a status 0 update is reported.
        // Otherwise the stored entry is removed. Save clicks report status 2 and share clicks
        // report status 1 under the same key.
        ShareAndSaveReportRequest oldStat = (ShareAndSaveReportRequest) StatMaster.get(key);
        if (oldStat == null) {
            StatHelper.updateStatus(key, materialId, 0,
                    true, fromFlag);
        } else {
            StatMaster.remove(key);
        }
        YVideoPlayer.releaseAllVideos();
        // Runs last, after the players are released, and keeps the file once it has been handed to
        // the browse fragment.
        deleteTempVideo();
    }

    @Subscribe
    public void onEventMainThread(ShareResultEvent event) {
        // Only a result code of 0 triggers the level task 2 sync. With a plain @Subscribe,
        // EventBus delivers on the posting thread whatever the method's name.
        if (event != null && event.code == 0) {
            queryUserState(2);
        }
    }

    /**
     * 跳转回调,再次更新活跃接口
     */
    @Override
    public void onResume() {
        super.onResume();
        if (awaitingPermission) {
            // The flag is cleared before the check, so later resumes don't reopen the dialog. If
            // the permission is still missing, the user is asked again.
            awaitingPermission = false;
            if (!PermissionSettingsUtil.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog();
            } else {
                saveToDcim();
                openLocalVideoBrowser();
            }
        }
        // Set by the handler 3 seconds after onStop, so the sync runs on the first resume after
        // that delay.
        if (pendingFlag) {
            pendingFlag = false;
            queryUserState(2);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // stopFlag is set by the direct share branches and cleared here, so each share posts the
        // message once.
        if (stopFlag) {
            stopFlag = false;
            // Example: a direct share stops the fragment at t=0. If the user returns at t=5s,
            // pendingFlag is already true and onResume queries. If the user returns at t=1s,
            // nothing happens until a later resume after t=3s.
            handler.sendEmptyMessageDelayed(0, 3000L);
        }
    }

    /**
     * 跳转分享后离开页面，回到页面时需要重新加载用户状态
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pendingFlag = true;
        }
    };

    @Override
    public void onHostPause() {
        // Save flow, reported as status 2. With a missing or empty source file, only the
        // statistics are sent.
        StatisticsUtil.onEvent("MaterialLocalVideoResultSaveBtnClick");
        StatHelper
                .updateStatus(
                        ShareAndSaveReportRequest.materialEditVideoResultStat(),
                        materialId, 2, false, fromFlag);

        if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
            // Once both steps have succeeded, only the success toast is shown. Otherwise both
            // steps are retried in order, and saveToDcim itself toasts if savedToAlbum alone is
            // already true.
            if (savedToAlbum && browseOpened) {
                ToastHelper.showSuccess("已保存成功\n可在【我 - 已保存素材】中查看~");
            } else {
                saveToDcim();
                openLocalVideoBrowser();
            }

        }
    }

    @Override
    public void onHostStop() {
        // Share flow, reported as status 1. Players are released before the dialog opens, and the
        // dialog is only built when the source file exists.
        StatHelper
                .updateStatus(
                        ShareAndSaveReportRequest.materialEditVideoResultStat(),
                        materialId, 1, false, fromFlag);

        if (videoPath != null && new File(videoPath).exists()) {
            YVideoPlayer.releaseAllVideos();
            shareDialog = new ShareDialog2(getActivity(), materialId, null, ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT);
            shareDialog.setDouYinShown(true);
            // Dispatches on the share-type string. A null or empty type does nothing, and so does
            // an unknown type. Null is always returned because the callback is typed Func1<String,
            // Void>.
            shareDialog.setShareCallback(new Method.Func1<String, Void>() {
                @Override
                public Void invoke(String shareType) {
                    if (!TextUtils.isEmpty(shareType)) {
                        if ("com.tencent.mm".equals(shareType) || "com.tencent.mobileqq".equals(shareType)) {
                            try {
                                ShareUtils.shareVideoToApp(getActivity(), new File(videoPath),
                                        shareType);
                                // Set only after shareVideoToApp returns. If launching throws
                                // ActivityNotFoundException, the flag stays false and no level
                                // sync follows.
                                stopFlag = true;
                                if ("com.tencent.mm"
                                        .equals(shareType)) {
                                    StatisticsUtil
                                            .reportEvent(
                                                    "MaterialLocalVideoResultShareBtnClick",
                                                    "微信好友");
                                } else {
                                    StatisticsUtil
                                            .reportEvent(
                                                    "MaterialLocalVideoResultShareBtnClick",
                                                    "QQ好友");
                                }
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                ToastHelper.showError("启动失败！");
                            }
                        } else if ("link_qzone_share".equals(shareType)) {
                            if (getActivity() == null) {
                                return null;
                            }
                            // 点击QQ空间：先保存视频，再引导到QQ上传
                            onHostPause();
                            StatisticsUtil
                                    .reportEvent(
                                            "MaterialLocalVideoResultShareBtnClick",
                                            "QQ空间");
                            AlertDialogBuilder dialog = new AlertDialogBuilder(
                                    MaterialLocalVideoResultFragment.this.getActivity());
                            dialog.setMessageText("已保存视频到相册\n请到QQ空间上传视频来分享哦！");
                            dialog.setOkText2("去QQ分享");
                            dialog.setCancelText2("取消");
                            dialog.setButtonListener((dialog1, which) -> {
                                // which 1 is handled as the confirm button, as in
                                // onPermissionDialogClick.
                                if (which == 1) {
                                    Intent lanuchIntent = null;
                                    try {
                                        // getLaunchIntentForPackage returns null when the package
                                        // has no launcher entry. Any exception from the lookup or
                                        // launch ends in the toast asking the user to open the app
                                        // manually.
                                        lanuchIntent = MaterialLocalVideoResultFragment.this
                                                .getActivity()
                                                .getPackageManager()
                                                .getLaunchIntentForPackage(
                                                        "com.tencent.mobileqq");
                                        MaterialLocalVideoResultFragment.this
                                                .startActivity(lanuchIntent);
                                    } catch (Exception e1) {
                                        Toast.makeText(MaterialLocalVideoResultFragment.this.getActivity(),
                                                "请手动打开QQ空间进行分享",
                                                Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    dialog1.dismiss();
                                }
                            });
                            dialog.show();
                        } else if ("link_moment_share".equals(shareType)) {
                            if (getActivity() == null) {
                                return null;
                            }
                            // 点击保存并上传到微信朋友圈，启动微信朋友圈
                            onHostPause();
                            onMaterialPageReady();
                        } else if ("com.smile.gifmaker".equals(shareType)) {
                            StatisticsUtil.reportEvent("MaterialLocalVideoResultShareBtnClick", "快手");
                            KuaishouShareUtils.shareVideoToKuaishou(getActivity(), new File(videoPath));
                        } else if ("com.douwan.bi".equals(shareType)) {
                            // Ensures the video is saved and handed off before it is posted to
                            // discovery.
                            saveAndShare();
                            StatisticsUtil.reportEvent("MaterialLocalVideoResultShareBtnClick", "BIU");
                        } else if ("com.ss.android.ugc.aweme".equals(shareType)) {
                            StatisticsUtil.reportEvent("MaterialLocalVideoResultShareBtnClick", "抖音");
                            // Shares videoPath, whereas the onMaterialPage* share methods use
                            // savedFilePath.
                            ShareUtils.shareToDouyin(getContext(), videoPath);
                        }
                    }
                    return null;
                }
            });
            shareDialog.show();
        }
    }

    /**
     * The callback checks isUnavailable before touching the UI. A success plays the level-up
     * animation, and any other non-null result shows its message as a toast.
     */
    private void queryUserState(final int taskId) {
        LevelTaskSync.fetchLevelTask(taskId, new Method.Func1<LevelTaskSync.LevelUpResult, Void>() {
            @Override
            public Void invoke(LevelTaskSync.LevelUpResult levelUpResult) {
                if (!isUnavailable() && levelUpResult != null) {
                    if (levelUpResult.success) {
                        LevelTaskSync.showLevelUpAnimation(getActivity());
                    } else {
                        ToastHelper.showSuccess(levelUpResult.message);
                    }
                }
                return null;
            }
        });
    }

    @Override
    public void onHostStart() {
        // Resolves an explicit component through the package manager. When at least one activity
        // matches, the video is saved and handed off before launching. Otherwise an install
        // message is shown and the upgrade check starts.
        if (activity != null) {
            StatisticsUtil.onEvent("MaterialLocalVideoResultWallpaperBtnClick");
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Uri.encode leaves letters and dots unchanged, so these names reach setClassName as
            // written.
            i.setClassName(
                    Uri.encode("com.yy.bivideowallpaper"),
                    Uri.encode("com.yy.bivideowallpaper.biz.home.BiMainActivity"));
            List<ResolveInfo> list = this.activity.getPackageManager().queryIntentActivities(
                    i, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && !list.isEmpty()) {
                saveToDcim();
                openLocalVideoBrowser();
                openWallpaperApp();
            } else {
                showMessageDialog("检测到还未安装视频桌面\n正在为您安装...");
                VersionUpgradeUtils.checkAndUpgradeVersion(activity, Boolean.FALSE, null);
            }
        }
    }

    @Override
    protected void onMaterialPageReady() {
        StatisticsUtil.reportEvent("MaterialLocalVideoResultShareBtnClick", "微信朋友圈");
        AlertDialogBuilder dialog = new AlertDialogBuilder(AppContextUtils.getActivityFromContext(getContext()));
        dialog.setTitleText("已保存视频到相册\n请到朋友圈上传视频来分享哦！");
        dialog.setOkText2("去微信分享");
        dialog.setCancelText2("取消");
        dialog.setButtonListener((dialog1, which) -> {
            // Same confirm and cancel handling as the dialog in the share callback, but it
            // launches through getContext instead of the fragment.
            if (which == 1) {
                Intent lanuchIntent = null;
                try {
                    lanuchIntent = getContext()
                            .getPackageManager()
                            .getLaunchIntentForPackage(
                                    "com.tencent.mm");
                    getContext()
                            .startActivity(lanuchIntent);
                } catch (Exception e) {
                    Toast.makeText(getContext(),
                            "请手动打开朋友圈进行分享",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                dialog1.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onMaterialPageRefresh() {
        // Like the other onMaterialPage* share methods, it sends savedFilePath, so on API 30 and
        // above after a save it shares the copy rather than the source.
        ShareUtils.shareVideoToApp(getContext(), new File(savedFilePath),
                "com.tencent.mm");
    }

    @Override
    protected void onMaterialPageHide() {
        KuaishouShareUtils.shareVideoToKuaishou(getContext(), new File(savedFilePath));
    }

    @Override
    protected void onMaterialPageShow() {
        // Without bi_ext there is no subject to pass, so nothing is shared.
        if (materialItem.bi_ext != null) {
            TikTokShareHelper.shareVideoToTikTok(getContext(), savedFilePath, materialItem.bi_ext.getDy_subject());
        }
    }

    @Override
    protected void onMaterialPageDeselected() {
        ShareUtils.shareVideoToApp(getContext(), new File(savedFilePath),
                "com.tencent.mobileqq");
    }

    @Override
    protected void onMaterialPageSelected() {
        if (getContext() == null) {
            return;
        }

        // The four package names are passed to shareToSystemChooser together with the intent.
        ArrayList<String> lables = new ArrayList<>();
        lables.add("com.tencent.mm");
        lables.add("com.tencent.mobileqq");
        lables.add("com.ss.android.ugc.aweme");
        lables.add("com.smile.gifmaker");
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The MIME type follows the file type of savedFilePath, falling back to video/mp4 for
        // anything that is not an image.
        if (MediaTypeUtil.isImage(savedFilePath)) {
            shareIntent.setType("image/*");
        } else {
            shareIntent.setType("video/mp4");
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                FileUtils.getUriForPath(getContext(), savedFilePath));
        // The read grant lets the receiving app open the content URI. NEW_TASK allows starting it
        // from a context that may not be an activity.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        SystemShareHelper.shareToSystemChooser(getContext(), shareIntent, lables);
    }

    private void saveAndShare() {
        // If saveToDcim is still waiting for permission, the post still happens, because
        // postVideoToDiscovery only checks that the source file exists.
        if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
            if (savedToAlbum && browseOpened) {
                postVideoToDiscovery();
            } else {
                saveToDcim();
                openLocalVideoBrowser();
                postVideoToDiscovery();
            }
        }
    }

    private void postVideoToDiscovery() {
        if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
            ArrayList<PostSelectedResourceBean> data = new ArrayList<>();
            PostSelectedResourceBean bean = new PostSelectedResourceBean();
            // The single item always carries the source videoPath, not the saved copy.
            bean.mType = 2;
            bean.mPath = videoPath;
            data.add(bean);
            postMaterial(data);
        }
    }

    private void deleteTempVideo() {
        // Once browseOpened is set the source file is kept. Otherwise it is deleted on a
        // background task, and the result of delete is ignored.
        if (videoPath != null && new File(videoPath).exists() && !browseOpened) {
            TaskExecutor.submitTask(new Runnable() {
                @Override
                public void run() {
                    new File(videoPath).delete();
                }
            });
        }
    }

    private void saveToDcim() {
        // A later call only repeats the success toast, so the copy is made at most once per
        // fragment.
        if (savedToAlbum) {
            ToastHelper.showSuccess("已保存成功\n可在【我 - 已保存素材】中查看~");
            return;
        }
        if (null == getActivity()) {
            return;
        }
        // When this check returns false, the request uses code 3 and the answer comes back through
        // onRequestPermissionsResult, which retries both steps.
        if (!PermissionSettingsUtil.checkStoragePermission(getActivity(), this, 3)) {
            return;
        }
        File videoCacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.VIDEO);
        // Each failure branch posts a MaterialEventMessage for materialId and reports a log naming
        // the cause. The final else covers a missing or null source file.
        if (null == videoPath || !new File(videoPath).exists() || videoCacheDir == null || !videoCacheDir.exists()) {
            if (videoCacheDir == null) {
                ToastHelper.showError("保存视频失败，无法获取系统Movies目录");
                EventBus.getDefault().post(new MaterialEventMessage(materialId));
                EventReportRequest.reportLog(new
                        LogInfo("视频素材保存", materialName, "无法获取系统Movies目录,saveToDICM(),Movies=null"));
            } else if (!videoCacheDir.exists()) {
                EventBus.getDefault().post(new MaterialEventMessage(materialId));
                ToastHelper.showError("保存视频失败，系统Movies目录不存在");
                EventReportRequest.reportLog(new
                        LogInfo("视频素材保存", materialName, "系统Movies目录不存在,saveToDICM(),Movies not exist"));
            } else {
                ToastHelper.showError("保存视频失败，系统相册不可访问");
                EventBus.getDefault().post(new MaterialEventMessage(materialId));
                EventReportRequest.reportLog(new
                        LogInfo("视频素材保存", materialName, "系统Movies目录不可访问,saveToDICM(),Movies not accessible"));
            }
        } else {
            try {
                String file = videoCacheDir.getPath() + File.separator + BasicConfig.getVideoFilenName();
                File saveFile = new File(file);
                MediaTypeUtil.copyFile(new File(videoPath), saveFile);
                // Set only after copyFile returns. Any Throwable in this block leaves the flag
                // false, so a later call tries again.
                savedToAlbum = true;
                ToastHelper.showSuccess("已保存成功\n可在【我 - 已保存素材】中查看~");
                getActivity()
                        .sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                        .fromFile(new File(videoPath))));
                int sdk = Build.VERSION.SDK_INT;
                // Asks the media scanner to index the copied file so it appears in media listings.
                MediaScannerConnection.scanFile(AppContextUtils.getAppContext(), new String[]{
                        saveFile.getAbsolutePath()}, null, null);
                // Only a MaterialEditResultActivity host shows its success title. Other hosts skip
                // this step.
                if (getActivity() instanceof MaterialEditResultActivity) {
                    ((MaterialEditResultActivity) getActivity())
                            .setSuccessTitleVisibility(View.VISIBLE);
                }

                if (sdk >= Build.VERSION_CODES.R) {
                    savedFilePath = saveFile.getAbsolutePath();
                }

            } catch (Throwable ex) {
                EventBus.getDefault().post(new MaterialEventMessage(materialId));
                EventReportRequest.reportLog(new
                        LogInfo("视频素材保存", materialName, "保存失败异常,saveToDICM()" + StackTraceFormatter.formatThrowable(ex)));
            }
        }
    }

    /**
     * Needs a successful save and runs at most once, because browseOpened is never reset. The host
     * activity must be a BaseActivity for the cast to succeed.
     */
    private void openLocalVideoBrowser() {
        if (!savedToAlbum || browseOpened) {
            return;
        }

        browseOpened = true;
        LocalEditedVideoBrowseFragment.saveVideoThumbnail((BaseActivity) getActivity(), videoPath, true);
    }

    private void openWallpaperApp() {
        if (activity != null) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setClassName(
                        Uri.encode("com.yy.bivideowallpaper"),
                        Uri.encode("com.yy.bivideowallpaper.biz.home.BiMainActivity"));
                // Launched as a new task with the extra flag set. A SecurityException from the
                // launch falls back to the install message and the upgrade check.
                i.putExtra("is_jump_me_local", true);
                this.activity.startActivity(i);
            } catch (SecurityException e) {
                showMessageDialog("检测到还未安装新版视频桌面\n正在为您安装...");
                VersionUpgradeUtils.checkAndUpgradeVersion(activity, Boolean.FALSE, null);
            }
        }
    }


    /**
     * Any single DENIED entry fails the check, so [GRANTED, DENIED] gives false. An empty array
     * gives true.
     */
    private boolean allPermissionsGranted(@NonNull int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only code 3 is handled, the same code that saveToDcim passes to checkStoragePermission.
        switch (requestCode) {
            case 3:
                if (allPermissionsGranted(grantResults)) {
                    saveToDcim();
                    openLocalVideoBrowser();
                } else {
                    showPermissionDialog();
                }
                break;
        }
    }

    private void showPermissionDialog() {
        AlertDialogBuilder ab = new AlertDialogBuilder(getActivity());
        ab.setMessageText(getString(R.string.storage_phone_state_permission_msg))
                .setOkText(getString(R.string.to_set))
                .setCancelText(getString(R.string.cancel));
        // Confirming sets awaitingPermission and opens settings, so onResume rechecks the
        // permission when the user comes back.
        ab.setButtonListener(this::onPermissionDialogClick);
        ab.show();
    }

    private void onPermissionDialogClick(DialogInterface dialog, int which) {
        if (which == 1) {
            awaitingPermission = true;
            //进入权限设置
            PermissionSettingsUtil.openPermissionSettings(getActivity());
        } else {
            ToastHelper.showError(R.string.str_save_dcim_fail);
        }
    }

    /**
     * Receives the SDK results forwarded from onActivityResult. Only onComplete triggers the level
     * task 2 sync.
     */
    public IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object arg0) {
            ToastHelper.showSuccess("分享完成");
            queryUserState(2);
        }

        @Override
        public void onCancel() {
            ToastHelper.showText("分享取消了");
        }

        @Override
        public void onError(UiError arg0) {
            ToastHelper.showError("分享错误");
        }
    };
}
