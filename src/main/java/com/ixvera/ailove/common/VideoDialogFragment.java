/*
 * Dialog fragment that plays one video from an ImageBean given through newInstance and can
 * download it into the public DCIM folder. onCreate reads the bean and auto-play flag from the
 * arguments, onCreateView sets up the player or shows an error text, and pause events stop
 * playback. Saving asks for write-storage permission with code 10087, then downloadVideo runs the
 * transfer on a TaskExecutor worker and posts each listener callback to the main thread, where the
 * downloading and cancelled flags and the progress dialog are updated.
 */
package com.ixvera.ailove.common;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.TaskExecutor;
import com.video.yplayer.YVideoPlayer;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.bean.ImageBean;
import com.ixvera.ailove.common.video.BiSimpleVideoPlayer;
import com.ixvera.ailove.utils.FileUtils;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.PermissionUtils2;
import com.ixvera.ailove.utils.UrlStringUtils;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.ailove.view.VideoMakeDialog;

import java.io.File;

/**
 * 视频播放弹出层
 */
public class VideoDialogFragment extends DialogFragment implements IResourceAction {

    private BiSimpleVideoPlayer videoPlayer;

    //是否自动播放
    private boolean autoPlay;

    private ImageBean videoBean;

    private TextView errorView;

    private VideoMakeDialog downloadDialog;

    /**
     * downloading blocks a second download while one runs; cancelled keeps the failure toast quiet
     * after the user aborts.
     */
    private boolean downloading = false;
    private boolean cancelled = false;

    private FileUtils.DownloadTask downloadTask;

    private void downloadVideo(final String videoPath) {

        // Skips when a download is already running or the fragment has no activity to show dialogs
        // in.
        if(downloading || getActivity() == null || !isAdded()) {
            return;
        }

        // Saves go to the shared DCIM folder; a missing folder is treated as no SD card.
        File sdcardPublicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if(sdcardPublicDir == null || !sdcardPublicDir.exists()) {
            ToastHelper.showError("保存失败，请检查是否有SD卡");
            return;
        }

        // The file name comes from the video URL, so saving the same video again targets the same
        // path.
        final String savePath = sdcardPublicDir.getAbsolutePath() + File.separator + UrlStringUtils.getFileName(videoPath);
        // Offline is checked before any dialog opens, so no empty progress dialog appears.
        if(NetUtils.getNetType() == NetUtils.NetType.NULL) {
            ToastHelper.showNetworkError("糟糕~当前网络不可用~");
            return;
        }

        // One dialog is created lazily and reused, reset to zero progress on each download.
        if(downloadDialog == null) {
            downloadDialog = new VideoMakeDialog(getActivity());
        }

        downloadDialog.setTipsVisibility(View.GONE);
        downloadDialog.setMessage("卖命下载中……");
        downloadDialog.setProgress(0);

        // Cancelling flips the flags before stopping the task, so a loadFailed raised by the
        // cancel is not reported as an error.
        downloadDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloading = false;
                cancelled = true;

                if(isAdded()) {
                    downloadDialog.dismiss();
                }

                if(downloadTask != null) {
                    downloadTask.cancel();
                }

                ToastHelper.showText("已取消下载~");

            }
        });
        // Set before the task starts so a quick second tap is rejected by the guard above.
        downloading = true;
        cancelled = false;
        downloadDialog.show();

        // The task is created and executed off the main thread; downloadTask is assigned there, so
        // a cancel tapped before that assignment finds it null.
        TaskExecutor.submitTask(new Runnable() {

            @Override
            public void run() {
                downloadTask =  FileUtils.createDownloadTaskWithListener(null, videoPath, savePath, new FileUtils.FileLoadListener() {
                    @Override
                    public void loadStart(String path) {

                    }

                    @Override
                    public void loadComplete(final String path) {
                        // Listener callbacks may arrive on a worker thread, so all UI work is
                        // posted to the main thread.
                        TaskExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                //视频下载完成，修改名字
                                // The download task usually has renamed it already, so only a
                                // missing target file counts as a failure.
                                if(!new File(path).renameTo(new File(savePath)) && !new File(savePath).exists()) {
                                    ToastHelper.showError("保存失败~");
                                    if(isAdded()) {
                                        downloadDialog.dismiss();
                                    }
                                    // Clearing the flag on every outcome lets the user start
                                    // another download.
                                    downloading = false;
                                    return;
                                }

                                ToastHelper.showSuccess("下载成功，请在相册中查看");
                                if(isAdded()) {
                                    downloadDialog.dismiss();
                                }

                                downloading = false;

                                // Scanning the saved file makes it appear in the gallery.
                                if(getContext() != null) {
                                    FileUtils.scanMediaFile(getContext(), new File(savePath));
                                }
                            }
                        });
                    }

                    @Override
                    public void loadFailed(final String reason) {

                        TaskExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {

                                if(!cancelled) {
                                    ToastHelper.showError("下载失败~" + reason);
                                }

                                if(isAdded()) {
                                    downloadDialog.dismiss();
                                }

                                downloading = false;
                            }
                        });
                    }

                    @Override
                    public void loadProgress(final int progress) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is always created before the task is submitted, so it
                                // is non-null here.
                                downloadDialog.setProgress(progress);
                            }
                        });
                    }
                });

                downloadTask.execute();
            }
        });
    }

    @Override
    public void shouldShareResource() {

    }

    @Override
    public void shouldSaveResource() {
        // 10087 links this request to onRequestPermissionsResult; when permission is already
        // present the download starts at once.
        if(PermissionUtils2.requestWriteStoragePermission(getActivity(), 10087)) {
            downloadVideo(videoBean.getVideo().getVideoPath());
        }
    }

    /**
     * Arguments go into a Bundle so the bean and flag are restored if the system recreates the
     * fragment.
     */
    public static VideoDialogFragment newInstance(ImageBean imageBean, boolean autoPlay) {

        VideoDialogFragment fragment = new VideoDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("video_auto_play", autoPlay);
        bundle.putSerializable("ext_video_bean", imageBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void startAutoPlay() {
        if(autoPlay) {
            videoPlayer.startPlay();
        }
    }

    private boolean initPlayer() {
        // Returns false without touching the player when the bean has no video or an empty path,
        // which leads onCreateView to show the error text.
        if(videoBean.getVideo() == null || TextUtils.isEmpty(videoBean.getVideo().getVideoPath())) {
            return false;
        }

        // The thumbnail is shown in the player until playback starts.
        SimpleDraweeView imageView = new SimpleDraweeView(getActivity());
        ImageSelectorUtil.loadPathDefaultSize(imageView, videoBean.getVideo().getThumbImagePath());

        videoPlayer.setThumbImageView(imageView);
        videoPlayer.setThumbPlay(true);
        videoPlayer.playVideo(videoBean.getVideo().getVideoPath(), false);
        videoPlayer.setLockLand(true);
        videoPlayer.setLooping(false);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            videoBean = (ImageBean) bundle.getSerializable("ext_video_bean");
            autoPlay = bundle.getBoolean("video_auto_play",false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.videoviewer_fragment_layout,container,false);

        this.videoPlayer = rootView.findViewById(R.id.video_player);
        this.errorView = rootView.findViewById(R.id.error_tv);

        // Auto-play is only attempted after the player was set up successfully.
        if(initPlayer()) {
            errorView.setVisibility(View.GONE);
            startAutoPlay();
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(videoPlayer != null) {
            // The null check covers a pause before onCreateView has run.
            videoPlayer.onVideoPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes whether the code is 10087; a denial shows the storage-permission notice.
        if(PermissionUtils2.isPermissionResultGranted(10087 == requestCode, permissions, grantResults)) {

            downloadVideo(videoBean.getVideo().getVideoPath());
        } else {
            PermissionUtils2.showStoragePermissionDenied(getActivity());
        }
    }

    /**
     * Fragment的可见状态发生变化
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only hiding pauses playback; becoming visible again does not restart it.
        if(videoPlayer != null && !isVisibleToUser) {
            videoPlayer.onVideoPause();
        }
    }
}
