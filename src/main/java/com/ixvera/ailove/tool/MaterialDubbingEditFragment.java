/*
 * Lets the user download a dubbing material, then hold a button to record a voice track while a
 * prepared accompaniment plays, and finally hands the recording to MaterialDubbingActivity.
 * initData reads the arguments and starts the preview. Once storage access is granted,
 * updateViewState shows either the download form or the record button, depending on whether
 * demo.mp4 is already on disk. A form submit goes through onFormCheckSuccess to downloadResource,
 * then setupRecordFile and createMaterial. Touch events drive startRecording and stopRecording,
 * progressRunnable enforces the demo's length, and recordErrorListener's end callback decides the
 * outcome from the shared stopReason.
 */
package com.ixvera.ailove.tool;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.duowan.bi.wup.ZB.UserProfile;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.util.LogUtil;
import com.alrabex.api.process.IMediaListener;
import com.alrabex.api.videorecord.MediaRecordErrorListener;
import com.alrabex.mediarecord.AudioRecorder;
import com.vi.basesdk.pojo.MaterialItem;
import com.video.yplayer.VideoManager;
import com.video.yplayer.YVideoPlayer;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.video.BiSimpleVideoPlayer;
import com.ixvera.ailove.log.LogInfo;
import com.ixvera.ailove.proto.UserMaterialLogReq;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.tool.callback.ICanPullDownToRefresh;
import com.ixvera.ailove.tool.view.MaterialFormLayout;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.DubbingDownloadUtils;
import com.ixvera.ailove.utils.DubbingPathUtils;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.FfmpegDubber;
import com.ixvera.ailove.utils.FileUtils;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.MaterialFlagUtils;
import com.ixvera.ailove.utils.PermissionUtils2;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.ProgressDialog2;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.ailove.view.VideoMakeDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event2.MaterialChangedEvent;
import event2.SubmitTextEvent;
import event2.UserProfileEvent;

public class MaterialDubbingEditFragment extends MaterialEditBaseFragment implements MaterialEditActivity.IFormEditFocusClear, ICanPullDownToRefresh {

    /**
     * Static, so once the user agrees to download over mobile data, later instances in the same
     * process skip the confirmation dialog too.
     */
    private static boolean mobileDataAllowed = false;

    private BiSimpleVideoPlayer videoPlayer;
    private LinearLayout recordAudioLayout;
    private TextView recordAudioText;
    private ProgressBar progressBar;
    private MaterialFormLayout formLayout;
    private TextView descriptionText;

    private FfmpegDubber mediaProcessor;

    /**
     * Taken from the part of bi_video_resource_size before the first "|". It is passed to the
     * downloader and shown in the submit button text.
     */
    private float resourceSizeMb = 0;
    /**
     * Read from the "from_flag" argument and forwarded unchanged to MaterialDubbingActivity.start.
     */
    private int fromFlag = 0;
    /**
     * AudioRecorder's output file. It stays null until updateViewState runs, and while it is null
     * startRecording refuses to start.
     */
    private String recordPath = null;
    private String demoVideoPath = null;
    private String accompanimentPath = null;
    private File dubbingDir;
    private MaterialItem materialItem;
    private String previewVideoUrl = "";
    private String previewImageUrl = "";
    private String videoResourceUrl = "";
    private File demoVideoFile;
    /**
     * Guards startRecording and stopRecording against repeats, keeps progressRunnable
     * rescheduling, and blocks pull-to-refresh while true.
     */
    private boolean isRecording = false;
    /**
     * The VideoManager looping flag as it was before initData forced looping on; onDestroy puts it
     * back.
     */
    private boolean savedPlayerState = false;
    private VideoMakeDialog downloadDialog;
    private ProgressDialog2 waitDialog;
    private FileUtils.DownloadTask downloadTask;
    private boolean hasAudioPermission = false;

    private boolean hasStoragePermission = false;

    /**
     * The cancel button clears this before cancelling the task, so onFailed can tell a user cancel
     * from a real failure by reading it first.
     */
    private boolean isDownloading = false;  //正在下载素材中

    /**
     * Set just before the dubbing activity starts, so the next onResume resets the progress bar
     * once.
     */
    private boolean launchingDubbingActivity = false;

    /**
     * The demo video duration as an int. progressRunnable compares it against elapsed
     * System.currentTimeMillis differences, so it is treated as milliseconds; it is both the
     * progress bar max and the recording cutoff.
     */
    private int maxRecordDuration = 0;

    private long recordStartTime = 0;

    /**
     * Written by stopRecording before the recorder is stopped, then read and cleared by onEndAudio
     * when the recorder reports the end of the audio.
     */
    private String stopReason = null;
    private AudioRecorder audioRecorder;

    /**
     * Shows a wait dialog and runs mediaProcessor.removeAudio on a worker thread, reading
     * demoVideoPath and writing accompanimentPath, which startRecording later plays. Both
     * callbacks hop back to the main thread before touching views or the dialog.
     */
    private void createMaterial() {
        if (waitDialog == null) {
            waitDialog = new ProgressDialog2(getActivity());
        }
        waitDialog.setMessage("正在准备，稍等一会吧~");
        waitDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.showText("操作已取消~");
            }
        });
        waitDialog.show();
        TaskExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                mediaProcessor.removeAudio(demoVideoPath, accompanimentPath, new IMediaListener() {
                    @Override
                    public void onError(final int code, final String message) {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showError("噢~~创建素材失败！请再试试吧~" + message);
                                waitDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onProgress(float progress) {

                    }

                    @Override
                    public void onEnd() {
                        TaskExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                // Reveals rootView once processing ends, and dismisses the wait
                                // dialog.
                                rootView.setVisibility(View.VISIBLE);
                                waitDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onExtraInfo(int code, String message) {

                    }
                });
            }
        });
    }

    /**
     * Ignores repeat calls while a download is running and returns at once when there is no
     * network. Otherwise it shows the progress dialog and runs the blocking download on a worker
     * thread.
     */
    private void downloadResource() {
        if (isDownloading) {
            return;
        }
        if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
            ToastHelper.showNetworkError("糟糕~当前网络不可用~");
            return;
        }
        if (downloadDialog == null) {
            downloadDialog = new VideoMakeDialog(getActivity());
        }
        downloadDialog.setTipsVisibility(View.GONE);
        downloadDialog.setMessage("卖命加载中……");
        downloadDialog.setProgress(0);
        downloadDialog.setCancelListener(new View.OnClickListener() {
            // The flag is cleared before cancel(), so the failure callback that the cancellation
            // may trigger stays silent.
            public void onClick(View v) {
                isDownloading = false;
                downloadDialog.dismiss();
                if (downloadTask != null) {
                    downloadTask.cancel();
                }
                ToastHelper.showText("已取消下载~");
            }
        });
        isDownloading = true;
        downloadDialog.show();
        TaskExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                DubbingDownloadUtils downloadUtils = new DubbingDownloadUtils();
                boolean downloadResult = downloadUtils.downloadDubbingMaterial(getActivity(), videoResourceUrl, dubbingDir.getAbsolutePath(), resourceSizeMb,
                        new DubbingDownloadUtils.OnDownloadResultListener() {
                    @Override
                    public void onStart(FileUtils.DownloadTask task, String url) {
                        // Kept so the cancel button and onFailed can reach the running task.
                        downloadTask = task;
                    }

                    @Override
                    public void onProgress(String url, final int progress) {
                        // Progress is posted only while the fragment is attached. The main-thread
                        // check repeats because the fragment or dialog may go away before the post
                        // runs.
                        if (isAdded()) {
                            TaskExecutor.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (downloadDialog.isShowing() && getActivity() != null && !isInvalid()) {
                                        downloadDialog.setProgress(progress);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onCompleted(String url, String savePath) {
                        // Cleared on the worker thread right away, so a new download can start
                        // even before the posted UI work runs.
                        isDownloading = false;
                        TaskExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null && !isInvalid()) {
                                    if (downloadDialog != null && downloadDialog.isShowing()) {
                                        try {
                                            downloadDialog.dismiss();
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                    // Success is judged by demo.mp4 existing and being non-empty
                                    // in dubbingDir, not by the reported savePath.
                                    if (checkDemoFileExists()) {
                                        setupRecordFile();
                                        ToastHelper.showSuccess("下载完成，请点击按键“开始配音”");
                                    } else {
                                        ToastHelper.showError("噢~~该配音素材不可用，尝试其它的吧~");
                                        EventReportRequest.reportLog(new LogInfo("配音素材生成", "dubbing-download-task:onCompleted,File not OK"));
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(String url, final String reason) {
                        EventReportRequest.reportLog(new LogInfo("配音素材生成", "dubbing-download-task:onFailed,url=" + url + ",reason" + reason));
                        // Must be read before the flag is reset. For example, the user taps
                        // cancel, isDownloading is already false, and the later failure sets
                        // cancelledByUser true, so no failure toast appears.
                        final boolean cancelledByUser = !isDownloading;
                        isDownloading = false;
                        TaskExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null && !isInvalid()) {
                                    if (downloadDialog != null && downloadDialog.isShowing()) {
                                        try {
                                            downloadDialog.dismiss();
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                    // With no network the toast always names the interruption,
                                    // even after a user cancel.
                                    if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
                                        ToastHelper.showNetworkError("下载已中断\n请检查网络连接");
                                    } else {
                                        // The recorded task is cleared. The generic failure toast
                                        // is skipped only when the user already cancelled.
                                        downloadTask = null;
                                        if (!cancelledByUser) {
                                            ToastHelper.showError("噢~下载失败了~");
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
                // A false return from downloadDubbingMaterial is treated as a storage problem, and
                // the no-space dialog is shown.
                if (!downloadResult) {
                    isDownloading = false;
                    TaskExecutor.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            downloadDialog.dismiss();
                            showNoSpaceDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * Besides answering, it caches the found file in demoVideoFile, which hasDemoFile,
     * updateViewState and setupRecordFile read afterwards.
     */
    private boolean checkDemoFileExists() {
        File demoFile = new File(dubbingDir.getAbsolutePath(), "demo.mp4");
        if (demoFile.exists() && demoFile.isFile() && demoFile.length() > 0) {
            demoVideoFile = demoFile;
            return true;
        }
        return false;
    }

    //重新布局
    private void updateViewState() {
        // Runs only after storage permission is confirmed, from initData or the code 7 permission
        // result, because it sets up the file paths that later steps use.
        dubbingDir = new File(DubbingPathUtils.getDubbingFilePath(materialItem));
        recordPath = DubbingPathUtils.getAudioFilePath(materialItem);
        accompanimentPath = DubbingPathUtils.getSeparatedVideoFilePath(materialItem);
        checkDemoFileExists();
        // Without the demo file, the download form is shown. For example, a size of "12.5|..."
        // gives the button text "下载并录音12.5M".
        if (!hasDemoFile()) {
            resourceSizeMb = parseSizeMb(materialItem.bi_video_resource_size);
            String submitBtnText = String.format("下载并录音%sM", resourceSizeMb);
            formLayout.setCateType(materialItem.bi_cate_type);
            formLayout.setupFormSimple(materialItem.bi_id, new ArrayList<>(), submitBtnText, materialItem.bi_required);
            formLayout.updatePriceView(MaterialFlagUtils.getPayType(materialItem), materialItem);
            formLayout.setFormCheckListener(this);
            recordAudioLayout.setVisibility(View.GONE);
            formLayout.setVisibility(View.VISIBLE);
        } else {
            // The demo is already present, so the duration and progress max are set directly,
            // without downloading or re-running createMaterial.
            demoVideoPath = demoVideoFile.getAbsolutePath();
            maxRecordDuration = (int) FfmpegDubber.getMediaDuration(demoVideoPath);
            progressBar.setMax(maxRecordDuration);
            formLayout.setVisibility(View.GONE);
            recordAudioLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Depends on demoVideoFile being set by an earlier checkDemoFileExists call.
     */
    private boolean hasDemoFile() {
        return demoVideoFile != null && demoVideoFile.exists() && demoVideoFile.isFile();
    }

    /**
     * The two argument keys must match the ones read in initData.
     */
    public static MaterialDubbingEditFragment newInstance(MaterialItem dubbingItem, int showDialog) {
        Bundle args = new Bundle();
        args.putSerializable("arg_material_item", dubbingItem);
        args.putInt("from_flag", showDialog);
        MaterialDubbingEditFragment formFragment = new MaterialDubbingEditFragment();
        formFragment.setArguments(args);
        return formFragment;
    }

    /**
     * Runs after a successful download. It sizes the progress bar to the demo length, switches to
     * the record button, deletes any earlier recording at recordPath, and starts building the
     * accompaniment.
     */
    private void setupRecordFile() {
        demoVideoPath = demoVideoFile.getAbsolutePath();
        long duration = FfmpegDubber.getMediaDuration(demoVideoPath);
        maxRecordDuration = (int) duration;
        progressBar.setMax(maxRecordDuration);
        formLayout.setVisibility(View.GONE);
        recordAudioLayout.setVisibility(View.VISIBLE);
        File file = new File(recordPath);
        if (file.exists()) {
            file.delete();
        }
        createMaterial(); //创建 DUB 素材
        try {
            // Points AudioRecorder's static RAW_AUDIO_FILE field at cache.temp in the audio record
            // directory through reflection. Any failure is only printed, and the field keeps its
            // previous value.
            Field field = AudioRecorder.class.getDeclaredField("RAW_AUDIO_FILE");
            field.setAccessible(true);
            field.set(null, DubbingPathUtils.getAudioRecordDir() + File.separator + "cache.temp");
            LogUtil.log(field.get(null) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped when detached. The flag lets onResume reset the progress bar when the user comes
     * back.
     */
    private void openDubbingActivity() {
        if (getActivity() != null) {
            launchingDubbingActivity = true;
            MaterialDubbingActivity.start(getContext(), materialItem, recordPath, demoVideoPath, fromFlag);
        }
    }

    /**
     * A non-cancelable dialog whose only button closes it.
     */
    private void showNoSpaceDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(AppContextUtils.getActivityFromContext(getActivity()));
        builder.setTitleText(R.string.no_enough_available_size).setCancelable(false);
        builder.setCancelText2("好哒").setCancelTextColor(0xFF333333);
        builder.setOkVisibility(View.GONE);
        builder.setBelowTitleImage(R.drawable.img_externalcache_no_enough_available_size);
        builder.setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Asks before a download over mobile data. Choosing continue also records the consent in the
     * static flag for later downloads.
     */
    private void showMobileDataDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(AppContextUtils.getActivityFromContext(getActivity()));
        builder.setTitleText(R.string.data_network_whether_continue_download);
        builder.setCancelText(R.string.cancel_download);
        builder.setOkText(R.string.continue_download);
        builder.setAboveTitleImage(R.drawable.img_use_data_network_tip);
        builder.setCancelTextColor(0xFF999999).setOkTextColor2(0xFF333333);
        builder.setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 1 是"继续下载"按钮
                if (which == 1) {
                    mobileDataAllowed = true;
                    downloadResource();
                } else {
                    mobileDataAllowed = false;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Synchronized with stopRecording so the two cannot interleave. It probes the microphone,
     * removes the old file, starts AudioRecorder, then plays the accompaniment.
     */
    private synchronized void startRecording() {
        if (isRecording || recordPath == null) {
            return;
        }

        if (!testAudioRecordAvailable()) {
            return;
        }

        File audioFile = new File(recordPath);
        try {
            if (audioFile.exists() && audioFile.isFile()) {
                audioFile.delete();
            }
            // One recorder is reused across recordings, and the listener and output file are set
            // again each time.
            if (audioRecorder == null) {
                audioRecorder = new AudioRecorder();
            }
            audioRecorder.setInfoErrorListener(recordErrorListener);
            audioRecorder.setOutputFile(recordPath);
            audioRecorder.startRecord();
            //开启伴奏
            videoPlayer.playVideo(accompanimentPath, true);
            videoPlayer.getStartButton().performClick();
        } catch (Throwable caught) {
            caught.printStackTrace();
            isRecording = false;
            ToastHelper.showError("噢~调用录音设备出错了~");
            return;
        }
        isRecording = true;
        Log.i("Dubbing", "startRecord");
        recordStartTime = System.currentTimeMillis();
        progressBar.setProgress(0);
        // Starts the progress loop at once. recordStartTime is set just before, so the first tick
        // shows about zero.
        mainHandler.post(progressRunnable);
        EventReporter.reportEvent(getContext(), "ZBStartDubbingBtnClickEvent");
    }

    /**
     * Updates progress on the main thread about every 50 ms and stops exactly at the demo length.
     * With maxRecordDuration 10000, at 9970 ms elapsed the bar shows 9970 and the next tick is 30
     * ms later; at 10000 or more the bar is filled and recording stops with "MAX_DURATION".
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRecording) {
                long timeLapse = System.currentTimeMillis() - recordStartTime;
                long timeToEnd = maxRecordDuration - timeLapse;
                if (timeToEnd > 50) {
                    progressBar.setProgress((int) timeLapse);
                    mainHandler.postDelayed(this, 50);
                } else if (timeToEnd > 0) {
                    progressBar.setProgress((int) timeLapse);
                    mainHandler.postDelayed(this, timeToEnd);
                } else {
                    progressBar.setProgress(progressBar.getMax());
                    stopRecording("MAX_DURATION");
                }
            }
        }
    };

    /**
     * Bound to the main looper, so progressRunnable always touches the progress bar on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Does nothing unless recording. A stop within 100 ms of the start replaces the given reason
     * with "stop_by_too_short" so onEndAudio can reject it.
     */
    private synchronized void stopRecording(String reason) {
        Log.i("Dubbing", "stopRecord:" + reason);
        if (!isRecording) {
            return;
        }
        if ((System.currentTimeMillis() - recordStartTime) < 100) {
            stopReason = "stop_by_too_short";
        } else {
            stopReason = reason;
        }
        // Shows a dialog that onEndAudio dismisses once the recorder reports the end.
        showDialog();
        try {
            // Each teardown step has its own try, so a recorder error still lets the player switch
            // back to the preview and the state be cleared.
            if (audioRecorder.getRecordState()) {
                audioRecorder.stopRecord();
            }
        } catch (Throwable caught) {
            caught.printStackTrace();
        }
        try {
            videoPlayer.playVideo(previewVideoUrl, true);
        } catch (Throwable caught) {
            caught.printStackTrace();
        }
        isRecording = false;
        mainHandler.removeCallbacks(progressRunnable);
    }

    /**
     * Reacts to recorder codes as the code shows: 2 and 9 show error toasts, 4 runs onEndAudio,
     * and 5 stops the progress loop.
     */
    MediaRecordErrorListener recordErrorListener = new MediaRecordErrorListener() {
        @Override
        public void onVideoRecordError(int type, String errorInfo) {
            switch (type) {
                case 2:
                    ToastHelper.showError("录制失败，无法创建录音文件(2)~~");
                    break;
                case 9:
                    ToastHelper.showError("噢~无法录制(9)~~");
                    break;
                case 4:
                    onEndAudio();
                    break;
                case 5:
                    mainHandler.removeCallbacks(progressRunnable);
                    break;

                default:
                    break;
            }
        }

        // Decides the result from stopReason. Cancel reasons show a cancelled toast, a too-short
        // stop asks the user to retry, and any other reason, such as ACTION_UP or MAX_DURATION,
        // opens the dubbing activity when the file is non-empty. A null reason with a missing file
        // stays silent.
        private void onEndAudio() {
            File rawFile = new File(recordPath);
            if ("stop_by_accident".equals(stopReason) || "stop_by_user".equals(stopReason)) {
                ToastHelper.showText("录音已取消~");
            } else if ("stop_by_too_short".equals(stopReason)) {
                ToastHelper.showError("录音时间太短了，请重新录音~");
            } else {
                if (rawFile.exists() && rawFile.isFile() && rawFile.length() > 0) {
                    openDubbingActivity();
                } else {
                    if (stopReason != null) {
                        Log.e("Dubbing", "File exist" + rawFile.exists());
                        Log.e("Dubbing", "File isFile" + rawFile.isFile());
                        Log.e("Dubbing", "File length" + rawFile.length());
                        ToastHelper.showError("录音失败了~请重试~");
                    }
                }
            }
            // Cleared every time, so a stale reason never carries into the next recording.
            stopReason = null;
            dismissDialog();
        }
    };

    /**
     * Probes the microphone with a throwaway 44.1 kHz stereo 16-bit AudioRecord, and only on API
     * 23+ or on one matching Build.MANUFACTURER value. Other devices always get true without a
     * probe.
     */
    private boolean testAudioRecordAvailable() {
        int recordState = 0;
        int simpleRate = 44100;
        if (Build.VERSION.SDK_INT >= 23 || "MeiZu".equalsIgnoreCase(Build.MANUFACTURER)) {
            int bufferSize = AudioRecord.getMinBufferSize(simpleRate,
                    AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord recorder = null;

            try {
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, simpleRate, AudioFormat.CHANNEL_IN_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                recorder.startRecording();
                recordState = recorder.getRecordingState();
                if (recordState == AudioRecord.RECORDSTATE_RECORDING) {
                    return true;
                } else {
                    ToastHelper.showError("录音失败~~可能没有权限~~");
                    return false;
                }
            } catch (Throwable caught) {
                caught.printStackTrace();
                ToastHelper.showError("录音失败~~");
                return false;
            } finally {
                // The probe recorder is always stopped and released, so the microphone is free
                // when AudioRecorder starts right after.
                if (recorder != null) {
                    try {
                        recorder.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    recorder.release();
                }
            }
        }
        return true;
    }

    /**
     * Requests with code 6 when not granted and returns false. The result arrives in
     * onRequestPermissionsResult.
     */
    private boolean checkRecordAudioPermission() {

        if (!PermissionUtils2.isPermissionGrantedForContext(getContext(), Manifest.permission.RECORD_AUDIO)) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 6);
            return false;
        }
        return true;

    }

    // 检查存储权限
    private boolean checkStoragePermission() {

        // Requests with code 7 when not granted. A grant there triggers updateViewState.
        if (!PermissionUtils2.isPermissionGrantedForContext(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
            return false;
        }
        return true;

    }

    @Override
    public void clearEditFocus() {
        if (formLayout != null) {
            formLayout.clearEditFocus();
        }
    }

    /**
     * Binds the views, sizes the player container from ScreenUtils, and registers with EventBus
     * only once. onDestroy unregisters.
     */
    @Override
    protected void onViewInit(Bundle savedInstance) {
        formLayout = rootView.findViewById(R.id.layout_forms);
        formLayout.setMaterialEditBaseFragment(this);
        videoPlayer = rootView.findViewById(R.id.videoplayer);
        recordAudioLayout = rootView.findViewById(R.id.layout_record_audio);
        recordAudioText = rootView.findViewById(R.id.tv_record_audio);
        progressBar = rootView.findViewById(R.id.progress_bar);
        descriptionText = rootView.findViewById(R.id.tv_description);
        LinearLayout videoPlayerRl = rootView.findViewById(R.id.video_player_rl);
        videoPlayerRl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getVideoPlayerHeight(AppContextUtils.getApplication())));
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Reads the material from the arguments, starts the looping preview, and creates
     * mediaProcessor before any path that calls createMaterial. A missing resource URL finishes
     * the host activity.
     */
    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        materialItem = (MaterialItem) args.getSerializable("arg_material_item");
        fromFlag = args.getInt("from_flag", 0);
        if (materialItem == null) {
            ToastHelper.showError("噢~获取了无效数据~");
            return;
        } else {
            previewImageUrl = materialItem.getPreviewImgUrl();
            previewVideoUrl = materialItem.bi_preview_video;
            videoResourceUrl = materialItem.bi_video_resource;
            if (TextUtils.isEmpty(videoResourceUrl)) {
                ToastHelper.showError("该素材无法下载，路径为空");
                getActivity().finish();
                return;
            }
        }
        ///-- 根据资源地址解析视频尺寸
        int[] resolution = parseSizeFromUrl(materialItem.bi_preview_video);
        fitViewSize(resolution[0], resolution[1], videoPlayer);
        SimpleDraweeView thumbImageView = new SimpleDraweeView(getActivity());
        ImageSelectorUtil.loadPathDefaultSize(thumbImageView, previewImageUrl);
        videoPlayer.setThumbImageView(thumbImageView);
        videoPlayer.setThumbPlay(true);
        videoPlayer.playVideo(previewVideoUrl, true);
        mediaProcessor = new FfmpegDubber();
        // The previous looping flag is saved before being forced on, so onDestroy can restore it.
        savedPlayerState = VideoManager.getInstance().isLooping();
        VideoManager.getInstance().setLooping(true);
        descriptionText.setText(materialItem.bi_voice_template);
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        // Without storage permission the layout is not chosen yet. The code 7 result calls
        // updateViewState later.
        if (checkStoragePermission()) {
            updateViewState();
        }
        hasAudioPermission = checkRecordAudioPermission();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_dubbing_edit_fragment;
    }

    @Override
    protected void initViews() {
        // On press, permissions are checked fresh and recording starts. On release, recording
        // stops only if both permissions were held at press time. A cancelled gesture always stops
        // with "stop_by_user".
        recordAudioLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hasStoragePermission = checkStoragePermission();
                        if (hasStoragePermission) {
                            hasAudioPermission = checkRecordAudioPermission();
                            if (hasAudioPermission) {
                                recordAudioText.setText("松开结束录音");
                                recordAudioLayout.setBackgroundResource(R.drawable.bi_btn_yellow_bg_pressed);
                                startRecording();
                            }
                        }
                        // Stops parent views from taking the gesture mid-press, so the matching UP
                        // or CANCEL still reaches this listener.
                        recordAudioLayout.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (hasStoragePermission && hasAudioPermission) {
                            recordAudioText.setText("按住开始录音");
                            recordAudioLayout.setBackgroundResource(R.drawable.bi_btn_yellow_bg_normal);
                            stopRecording("ACTION_UP");
                        }
                        recordAudioLayout.requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        recordAudioText.setText("按住开始录音");
                        recordAudioLayout.setBackgroundResource(R.drawable.bi_btn_yellow_bg_normal);
                        stopRecording("stop_by_user");
                        recordAudioLayout.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Consumes every event, so this view keeps receiving the rest of the gesture after
                // DOWN.
                return true;
            }
        });
    }

    /**
     * Stops any recorder without failing on errors, unregisters from EventBus, stops the progress
     * loop, restores the saved looping flag, and releases all players.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioRecorder != null) {
            try {
                audioRecorder.stopRecord();
            } catch (Throwable caught) {
                caught.printStackTrace();
            }
        }
        EventBus.getDefault().unregister(this);
        mainHandler.removeCallbacks(progressRunnable);
        VideoManager.getInstance().setLooping(savedPlayerState);
        YVideoPlayer.releaseAll();
    }

    // 监听素材价格和状态的变化
    @Subscribe
    public void onEventMainThread(MaterialChangedEvent event) {
        // Refreshes the price view when the event names this material or a member product id.
        if (event != null && materialItem != null) {
            if (event.materialId.equals(materialItem.bi_id) || MaterialFlagUtils.isMemberProduct(event.materialId)) {
                if (formLayout != null) {
                    formLayout.updatePriceView(MaterialFlagUtils.getPayType(materialItem), materialItem);
                }
            }
        }
    }

    /**
     * Called once the form validates. On mobile data without earlier consent it asks first;
     * otherwise it downloads at once.
     */
    @Override
    public void onFormCheckSuccess(HashMap<String, String> dataList, HashMap<String, String> pathList) {
        if (!checkStoragePermission()) {
            ToastHelper.showText("请允许访问存储卡~");
            return;
        }
        if (NetUtils.NetType.MOBILE.equals(NetUtils.getNetType()) && !mobileDataAllowed) {
            showMobileDataDialog();
        } else {
            downloadResource();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the player's start button to change playback when the shared player reports
        // playing.
        if (VideoManager.getInstance().getPlayer().isPlaying()) {
            videoPlayer.getStartButton().performClick();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission state is checked again through ContextCompat rather than grantResults. A
        // storage grant finally runs updateViewState.
        if (requestCode == 7 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Log.i("Dubbing", "WRITE_EXTERNAL_STORAGE");
            hasStoragePermission = true;
            updateViewState();
        } else if (requestCode == 7 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_DENIED) {
            hasStoragePermission = false;
            ToastHelper.showError("没有SD卡权限，请重试~~");
        } else if (requestCode == 6 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            Log.i("Dubbing", "RECORD_AUDIO");
            hasAudioPermission = true;
        } else if (requestCode == 6 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_DENIED) {
            ToastHelper.showError("没有录音权限，无法使用配音功能~~");
            hasAudioPermission = false;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the bar only once, on the return from the dubbing activity.
        if (launchingDubbingActivity) {
            launchingDubbingActivity = false;
            progressBar.setProgress(0);
        }
    }

    //停止录音
    @Override
    public void onStop() {
        // Stops any running recording with "stop_by_accident", so onEndAudio reports a
        // cancellation instead of opening the dubbing activity.
        super.onStop();
        if (isRecording) {
            recordAudioText.setText("按住开始录音");
            recordAudioLayout.setBackgroundResource(R.drawable.bi_btn_yellow_bg_normal);
            progressBar.setProgress(0);
            stopRecording("stop_by_accident");
        }
    }

    // 更新表单提交按钮的文字
    @Subscribe
    public void onEventMainThread(SubmitTextEvent event) {
        // Restores the submit text only for events that name this material.
        if (event != null && materialItem != null && event.materialId.equals(materialItem.bi_id)) {
            if (formLayout != null) {
                formLayout.setSubmitBtnText(materialItem.bi_submit_name);
            }
        }
    }

    /**
     * For a profile with iUserType 1 the submit button shows bi_submit_name; any other profile
     * gets the price view.
     */
    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        if (event == null || event.userProfile == null) {
            return;
        }
        UserProfile userProfile = event.userProfile;
        if (userProfile.tBase != null && userProfile.tBase.iUserType == 1) {
            formLayout.setSubmitBtnText(materialItem.bi_submit_name);
        } else {
            formLayout.updatePriceView(MaterialFlagUtils.getPayType(materialItem), materialItem);
        }

    }

    /**
     * Parses the number before the first "|". For example, "12.5|x" gives 12.5. A null value, or
     * one with no "|" (indexOf gives -1, so substring throws), gives 0.
     */
    private float parseSizeMb(String materialSize) {
        try {
            return Float.parseFloat(materialSize.substring(0, materialSize.indexOf("|")));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Submitting the form here only sends the material usage log.
     */
    @Override
    protected void submitFormData(HashMap<String, String> uploadParams) {
        UserMaterialLogReq.reportMaterialLog(materialItem);
    }

    /**
     * Pull-to-refresh is blocked while a recording is running.
     */
    @Override
    public boolean canPullDownToRefresh() {
        return !isRecording;
    }
}
