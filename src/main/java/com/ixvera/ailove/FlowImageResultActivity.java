/*
 * Plays a looping preview of a video file given by path and offers three actions on it: save it to
 * the gallery, share it to another app, or open an external wallpaper app. Button clicks go
 * through onClick to saveVideo, showShareDialog or setAsWallpaper. Saving is two steps:
 * scanToAlbum, then openEditedVideoBrowser. The second does nothing unless the first has set
 * saved, so they must run in that order. The saved and browserOpened flags make each step run at
 * most once per activity, and the back prompt appears only until saved is set.
 */
package com.ixvera.ailove;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.PermissionChecker;

import com.dralavo.commonutil.util.Method;
import com.gyf.barlibrary.ImmersionBar;
import com.video.yplayer.YVideoPlayer;
import com.ixvera.ailove.entity.ShareEntity;
import com.ixvera.ailove.me.LocalEditedVideoBrowseFragment;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.KuaishouShareUtils;
import com.ixvera.ailove.utils.PermissionDialogUtils;
import com.ixvera.ailove.utils.ShareUtils;
import com.ixvera.ailove.utils.VersionUpgradeUtils;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.ShareDialog2;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.flowimage.api.FlowImageLauncher;

import java.io.File;
import java.util.List;

public class FlowImageResultActivity extends BaseActivity implements View.OnClickListener {
    private VideoView videoView;
    private TextView saveView;
    private TextView shareView;
    private TextView wallpaperView;
    private File videoFile;
    /**
     * Milliseconds recorded in onPause and sought back to in onResume; it is 0 on the first
     * resume, so playback starts from the beginning.
     */
    private int playbackPosition = 0;

    /**
     * Set by scanToAlbum before it scans. It also gates openEditedVideoBrowser and skips the
     * back-press save prompt.
     */
    private boolean saved = false;

    /**
     * Set once the thumbnail has been handed to LocalEditedVideoBrowseFragment; together with
     * saved it means saving is complete.
     */
    private boolean browserOpened = false;

    /**
     * When true, sharing and the wallpaper action show a loading toast and stop.
     */
    private boolean loading = false;

    private int mode = 0;

    /**
     * Does not ask for the permission itself; on denial it shows the dialog and returns false, and
     * every caller returns early on false.
     */
    private boolean checkStoragePermission() {
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            PermissionDialogUtils.showStoragePermissionDialog(this);
        }
        return false;
    }

    /**
     * initData reads the path back under the same VIDEO_PATH key, and it finishes the activity if
     * the path is empty.
     */
    public static Intent newIntent(Activity activity, String videoPath) {
        Intent intent = new Intent(activity, FlowImageResultActivity.class);
        intent.putExtra("VIDEO_PATH", videoPath);
        return intent;
    }

    private void startVideoPlayback() {
        videoView.setVideoURI(Uri.fromFile(videoFile));
        videoView.setZOrderOnTop(false);
        // The player starts and loops only once it is prepared, so the video replays until the
        // page pauses or is destroyed.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
        // Returning false leaves the error to VideoView's default handling after logging the
        // codes.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("FIGuideActivity", "Video View onError: what=" + what + ",extra=" + extra);
                return false;
            }
        });
        videoView.start();
    }

    /**
     * Opens an explicit component of the external wallpaper package with the is_jump_me_local
     * extra set.
     */
    private void openWallpaperApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           intent.setClassName(Uri.encode("com.yy.bivideowallpaper"), Uri.encode("com.yy.bivideowallpaper.biz.home.BiMainActivity"));
            intent.putExtra("is_jump_me_local", true);
             startActivity(intent);
        } catch (SecurityException se) {
            // A SecurityException is treated as an outdated install: a notice is shown and the
            // upgrade check starts instead of the launch.
            showMessageDialog("检测到还未安装新版视频桌面" + "\n" + "正在为您安装...");
            VersionUpgradeUtils.checkAndUpgradeVersion(FlowImageResultActivity.this, false, null);
        }
    }

    private void saveVideo() {
        // When both steps are already done, only the toast appears. Otherwise each step checks its
        // own flag, so a repeat call redoes only what is missing. For example, the first call
        // scans and saves the thumbnail, and the second call just toasts.
        if (saved && browserOpened) {
            ToastHelper.showSuccess("保存成功" + "\n" + "可在【我 - 已保存素材】中查看~");
        } else {
            scanToAlbum();
            openEditedVideoBrowser();
        }
    }

    private void scanToAlbum() {
        // The flag is set before the DCIM check and the scan, so a missing DCIM folder or a scan
        // failure still counts as saved and is never retried.
        if (!saved) {
            saved = true;
            File externalDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (externalDir != null && externalDir.exists() && externalDir.isDirectory()) {
                File dir = new File(externalDir, "Camera");
                try {
                    // The file is not copied. Its existing path is handed to the media scanner
                    // twice, by broadcast and by MediaScannerConnection, and any Throwable from
                    // either is printed and swallowed.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoFile)));
                    MediaScannerConnection.scanFile(AppContextUtils.getAppContext(), new String[] {videoFile.getAbsolutePath()}, null, null);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void openEditedVideoBrowser() {
        // Does nothing before scanToAlbum has run, and nothing on a second call.
        if (saved && !browserOpened) {
            browserOpened = true;
            LocalEditedVideoBrowseFragment.saveVideoThumbnail(FlowImageResultActivity.this, videoFile.getAbsolutePath(), true);
        }
    }

    public void setAsWallpaper() {
        // Uri.encode leaves letters, digits and dots unchanged, so these names pass through as
        // written.
        String targetPackage = Uri.encode("com.yy.bivideowallpaper");
        String targetActivity = Uri.encode("com.yy.bivideowallpaper.biz.home.BiMainActivity");
        Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClassName(targetPackage, targetActivity);
        // An empty match list means the wallpaper app is absent. The method then shows an install
        // notice, starts the upgrade check and stops before any permission check.
        List<ResolveInfo> ret = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (ret == null || ret.isEmpty()) {
            showMessageDialog("检测到还未安装视频桌面" + "\n" + "正在为您安装...");
            VersionUpgradeUtils.checkAndUpgradeVersion(FlowImageResultActivity.this, false, null);
            return;
        }
        // Later checks run in order: permission, then loading, then whether saving is already
        // complete.
        if (!checkStoragePermission()) {
            return;
        }
        if (loading) {
            ToastHelper.showText("视频加载中...");
            return;
        }
        // With saving complete, the app opens at once. Otherwise the two save steps run first, so
        // the video is scanned and recorded before the launch.
        if (saved && browserOpened) {
            openWallpaperApp();
            return;
        }
        scanToAlbum();
        openEditedVideoBrowser();
        openWallpaperApp();
    }

    public void showShareDialog() {
        // Same permission-then-loading guards as setAsWallpaper.
        if (!checkStoragePermission()) {
            return;
        }
        if(loading) {
            ToastHelper.showText("视频加载中...");
            return;
        }
        // Other YVideoPlayer playback is released before the share dialog opens.
        YVideoPlayer.releaseAllVideos();
        ShareDialog2 shareDialog2 = new ShareDialog2(this, "CURVEMAPPING_VIDEO", videoFile.getAbsolutePath(), ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT);
        shareDialog2.setDouYinShown(true);
        shareDialog2.setBiCommunityShown(false);
        // The callback receives either a package name or a link_ key. Each branch reports its own
        // click event, and unknown values fall through to return null.
        shareDialog2.setShareCallback(new Method.Func1<String, Void>() {
            @Override
            public Void invoke(String param) {
                // An empty or null choice does nothing.
                if (TextUtils.isEmpty(param)) {
                    return null;
                }
                // WeChat and QQ friends get the file directly. If no activity handles the share,
                // an error toast is shown.
                if ("com.tencent.mm".equals(param)) {
                    try {
                        EventReporter.reportEventWithContentDefault("FlowImageResultShareBtnClick", "微信好友");
                        ShareUtils.shareVideoToApp(FlowImageResultActivity.this, videoFile, param);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        ToastHelper.showError("启动失败！");
                    }
                } else if ("com.tencent.mobileqq".equals(param)) {
                    try {
                        EventReporter.reportEventWithContentDefault("FlowImageResultShareBtnClick", "QQ好友");
                        ShareUtils.shareVideoToApp(FlowImageResultActivity.this, videoFile, param);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        ToastHelper.showError("启动失败！");
                    }
                } else if("link_qzone_share".equals(param)) {
                    saveVideo();
                    EventReporter.reportEventWithContentDefault("FlowImageResultShareBtnClick", "QQ空间");
                    AlertDialogBuilder dialog = new AlertDialogBuilder(FlowImageResultActivity.this);
                    dialog.setMessageText("已保存视频到相册\n请到QQ空间上传视频来分享哦！");
                    dialog.setOkText("去QQ分享");
                    dialog.setCancelText("取消");
                    dialog.setButtonListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A button value of 1 takes the launch path; any other value only
                            // dismisses.
                            if (which == 1) {
                                try {
                                    scanToAlbum();
                                    openEditedVideoBrowser();
                                    // These calls are no-ops once saveVideo has set both flags. If
                                    // QQ is not installed, the launch intent is null and the
                                    // failure falls into the manual-share toast.
                                    Intent qqIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                                    startActivity(qqIntent);
                                } catch (Exception e) {
                                    Toast.makeText(FlowImageResultActivity.this, "请手动打开QQ空间进行分享", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                } else if ("link_moment_share".equals(param)) {
                    saveVideo();
                    EventReporter.reportEventWithContentDefault("FlowImageResultShareBtnClick", "微信朋友圈");
                    AlertDialogBuilder dialog = new AlertDialogBuilder(FlowImageResultActivity.this);
                    dialog.setMessageText("已保存视频到相册\n请到朋友圈上传视频来分享哦！");
                    dialog.setOkText("去微信分享");
                    dialog.setCancelText("取消");
                    dialog.setButtonListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) {
                                try {
                                    Intent wxIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                                    startActivity(wxIntent);
                                } catch (Exception e) {
                                    Toast.makeText(FlowImageResultActivity.this, "请手动打开朋友圈进行分享", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                } else if ("com.smile.gifmaker".equals(param)) {
                    EventReporter.reportEventWithContentDefault("FlowImageResultShareBtnClick", "快手");
                    KuaishouShareUtils.shareVideoToKuaishou(FlowImageResultActivity.this, videoFile);
                } else if ("com.ss.android.ugc.aweme".equals(param)) {
                    ShareUtils.shareToDouyin(FlowImageResultActivity.this, videoFile.getAbsolutePath());
                    EventReporter.reportEventWithContentDefault("FlowImageResultShareBtnClick", "抖音");
                }
                return null;
            }
        });
        shareDialog2.show();
    }

    protected void showMessageDialog(String message) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(AppContextUtils.getValidContext(this));
        // 8 equals View.GONE, so only the dismiss button is visible.
        dialog.setMessageText(message).setCancelText("好哒").setCancelTextColor(Color.rgb(51, 51, 51)).setOkVisibility(8);
        dialog.setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void initData() {
        String filePath = getIntent().getStringExtra("VIDEO_PATH");
        // An empty path or a missing file toasts and finishes. This needs videoView from
        // initLayout, because playback begins right after.
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(FlowImageResultActivity.this, "视频地址不能为空!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            videoFile = new File(filePath);
            if (!videoFile.exists()) {
                Toast.makeText(FlowImageResultActivity.this, "视频文件不存在!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        startVideoPlayback();
        // The finish broadcast is sent only after the file has been found and playback started.
        FlowImageLauncher.sendFinishBroadcast(FlowImageResultActivity.this);
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.flow_image_result_activity);
        videoView = findViewById(R.id.video_view);
        saveView = findViewById(R.id.tv_save_to_album);
        shareView = findViewById(R.id.tv_share_to);
        wallpaperView = findViewById(R.id.tv_set_as_wallpaper);
        saveView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        wallpaperView.setOnClickListener(this);
        // Close goes through onBackPressed, so it shows the same save prompt as the back key.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        // Once scanToAlbum has run, back leaves without asking.
        if (saved) {
            super.onBackPressed();
            return;
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessageText("动画记录将会被清除，建议先保存视频哦~");
        builder.setCancelText("退出");
        builder.setOkText("保存");
        builder.setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Either button leaves the page; value 1 saves first.
                if (which == 1) {
                    saveVideo();
                }
                dialog.dismiss();
                FlowImageResultActivity.super.onBackPressed();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // Save and wallpaper report their events after acting; sharing reports inside the dialog
        // callback.
        if (v == saveView) {
            saveVideo();
            EventReporter.onEvent("FlowImageResultSaveBtnClick");
        } else if (v == shareView) {
            showShareDialog();
        } else if (v == wallpaperView) {
            setAsWallpaper();
            EventReporter.onEvent("FlowImageResultWallpaperBtnClick");
        }
    }

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            // The position is kept only if the video was playing, so a paused player keeps its
            // last stored value.
            playbackPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes from the stored position.
        if (!videoView.isPlaying()) {
            videoView.seekTo(playbackPosition);
            videoView.start();
        }
    }

    @Override
    protected boolean shouldInitImmersion(ImmersionBar barParams) {
        return false;
    }

    /*package*/ static File getVideoFile(FlowImageResultActivity flowImageResultActivity) {
        // Lets package code reach the private file, which stays null until initData accepts a
        // path.
        return flowImageResultActivity.videoFile;
    }

    /*package*/ static void callSaveVideo(FlowImageResultActivity flowImageResultActivity) {
        flowImageResultActivity.saveVideo();
    }

    /*package*/ static void callScanToAlbum(FlowImageResultActivity flowImageResultActivity) {
        flowImageResultActivity.scanToAlbum();
    }

    /*package*/ static void callOpenBrowser(FlowImageResultActivity flowImageResultActivity) {
        flowImageResultActivity.openEditedVideoBrowser();
    }
}
