/*
 * Previews a video, lets the user pick a lower bit rate on a ruler, re-encodes the file at that
 * rate and posts the result with an optional cover. initData relies on the views found in
 * initLayout; it reads the intent extras, probes duration and bit rate, sets the ruler range and
 * size text, and starts a file observer. Sliding the ruler shows an estimated size, and releasing
 * it starts VideoTranscodeCore. Transcoder progress is stored under a lock and replayed on the UI
 * thread by progressRunnable until the output replaces the preview. The post button hands the
 * latest output file to the upload dialog.
 */
package com.ixvera.ailove.tool;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.BoxLog;
import com.video.yplayer.VideoManager;
import com.video.yplayer.YVideoPlayer;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.video.BiSimpleVideoPlayer;
import com.ixvera.ailove.tool.transcode.VideoTranscodeCore;
import com.ixvera.ailove.tool.view.CustomUnitRulerView;
import com.ixvera.ailove.tool.wxvideothief.DynamicRecursiveFileObserver;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.ailove.view.VideoMakeDialog;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class WxTimeLineVideoActivity extends BaseActivity implements View.OnClickListener, CustomUnitRulerView.Callback,
        VideoTranscodeCore.Callback {

    private static String TAG = WxTimeLineVideoActivity.class.getSimpleName();
    private FrameLayout playerContainer;
    private BiSimpleVideoPlayer videoPlayer;

    /**
     * Source bit rate: bits per second after readVideoMetadata, kilobits per second once initData
     * divides it.
     */
    private int bitRate;
    /**
     * Source duration in milliseconds, used by the size estimate in onSlide.
     */
    private long durationMs;

    private TextView fileLengthView;
    private TextView usageView;
    private TextView targetBitRateView;
    private CustomUnitRulerView bitRateRuler;
    private Button postButton;

    /**
     * HTML templates for the size line: %1$s is the actual size in MB and %2$s the estimate.
     */
    private String sizeTemplate = "实际文件大小：<font color='#262626'>%1$sM</font>";
    private String sizeEstimateTemplate = "实际文件大小：<font color='#262626'>%1$sM</font>，估算文件大小：<font color='#ff2525'>%2$sM</font>";

    private DecimalFormat decimalFormat;

    private VideoMakeDialog progressDialog;
    /**
     * Output of the latest transcode, placed beside the source; null until the ruler is first
     * released.
     */
    private File transcodedFile;
    private VideoTranscodeCore transcodeCore;

    private String actualFileSize;
    private PostWxTimelineVideoDialog uploader;
    private String videoPath;
    private String coverUrl;
    private SimpleDraweeView coverView;

    /**
     * Throws if the retriever cannot open the path or a key has no value, since the strings from
     * extractMetadata are parsed directly; release runs either way.
     */
    private void readVideoMetadata() {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
            durationMs = Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            bitRate = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                BoxLog.error(TAG, "release failed");
            }
        }
        BoxLog.error(TAG, "bitRate = " + bitRate);
    }

    /**
     * Mutable pair shared by the transcoder callback and the UI runnable; it is only touched
     * inside the activity's synchronized methods.
     */
    public class ProgressState {
        public int progress;
        public boolean finished;
    }

    private ProgressState progressState = new ProgressState();

    /**
     * Called from transcoding(), possibly off the UI thread, so it shares the lock with
     * getProgressState.
     */
    private synchronized void setTranscodeProgress(int progress, boolean finished) {
        progressState.progress = progress;
        progressState.finished = finished;
    }

    /**
     * Returns a copy and clears finished. When several posts of progressRunnable queue up, only
     * the first one after completion runs the finish steps.
     */
    private synchronized ProgressState getProgressState() {
        ProgressState snapshot = new ProgressState();
        snapshot.progress = progressState.progress;
        snapshot.finished = progressState.finished;
        progressState.finished = false;
        return snapshot;
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            ProgressState state = getProgressState();
            // Skips interim updates once the dialog is gone, e.g. after a cancel, but still
            // handles a finish.
            if (!state.finished && !progressDialog.isShowing()) {
                return;
            }
            // Shows two points less than reported while running; on finish the exact value is set
            // just before dismissal.
            progressDialog.setProgress(state.progress - 2);
            if (state.finished) {//压缩完成
                progressDialog.setProgress(state.progress);
                progressDialog.dismiss();
                // Reset so the next transcode's dialog starts from zero.
                progressDialog.setProgress(0);
                // Size in MB to two decimals: a 3,670,016-byte file gives 3.5.
                double mActualVideoFileSize = (double) transcodedFile.length() / (1024 * 1024);
                actualFileSize = decimalFormat.format(mActualVideoFileSize);
                BoxLog.error(TAG, "mActualVideoFileSize = " + actualFileSize);
                fileLengthView.setText(Html.fromHtml(String.format(sizeTemplate, actualFileSize)));
                // The preview switches to the transcoded file.
                videoPlayer.setUp(transcodedFile.getAbsolutePath(), true, null, "");
                videoPlayer.setThumbPlay(true);
            }
        }
    };

    @Override
    public void initData() {
        videoPath = getIntent().getStringExtra("video_file_path");
        coverUrl = getIntent().getStringExtra("video_cover_url");
        setTitleText("视频压缩");
        //读取视频元信息
        readVideoMetadata();
        // Converts to kbps: a 2,000,000 bps source gives 2000 and a ruler range of 200 to 2000.
        bitRate /= 1000;
        //设置自定义进度条
        bitRateRuler.setRange(bitRate / 10, bitRate);
        //设置播放器视频源
        videoPlayer.setUp(videoPath, true, null, "");
        // The cover is used only when the intent carries a non-empty URL; otherwise coverView
        // stays null and no cover file is posted.
        if (!TextUtils.isEmpty(coverUrl)) {
            coverView = new SimpleDraweeView(this);
            ImageSelectorUtil.loadPathDefaultSize(coverView, coverUrl);
            videoPlayer.setThumbImageView(coverView);
        }
        //设置视频文件大小
        decimalFormat = new DecimalFormat("#.##");
        double mActualVideoFileSize = (double) new File(videoPath).length() / (1024 * 1024);
        actualFileSize = decimalFormat.format(mActualVideoFileSize);
        fileLengthView.setText(Html.fromHtml(String.format(sizeTemplate, actualFileSize)));

        // Recursively watches a fixed folder under external storage; onDestroy stops it.
        String folderPath = "tencent" + File.separator + "MicroMsg";
        File savedVideoFolder = new File(Environment.getExternalStorageDirectory(), folderPath);
        DynamicRecursiveFileObserver.getInstance().setRootPath(savedVideoFolder.getAbsolutePath());
        DynamicRecursiveFileObserver.getInstance().startWatching();
    }

    @Override
    public void initListeners() {
        bitRateRuler.setCallback(this);
        postButton.setOnClickListener(this);
        // Cancelling from the dialog dismisses it first, so progressRunnable skips later interim
        // updates.
        progressDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.dismiss();
                if (transcodeCore != null) {
                    transcodeCore.cancel();
                    ToastHelper.showText("压缩视频已取消");
                }
            }
        });
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.wx_time_line_video_activity);
        playerContainer = findViewById(R.id.video_player_fl);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerContainer.getLayoutParams();
        // A height equal to the screen width makes the player area square.
        params.height = getResources().getDisplayMetrics().widthPixels;
        playerContainer.setLayoutParams(params);
        videoPlayer = findViewById(R.id.video_player);
        fileLengthView = findViewById(R.id.video_file_length_tv);
        usageView = findViewById(R.id.post_wx_timeline_video_usage_tv);
        CharSequence text = usageView.getText();
        SpannableString spannableString = new SpannableString(text);
        // The last four characters of the usage text become a link that opens the guide page in a
        // web view; text shorter than four characters gives a negative start, which setSpan
        // rejects.
        int start = text.length() - 4;
        int end = text.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "http://guide.example/index.php?r=bi/DirectFriends";
                UrlActionRouter.gotoWebView(WxTimeLineVideoActivity.this, url, "小视频直发攻略");
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xFF0078D7), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        usageView.setText(spannableString);
        // Without LinkMovementMethod the clickable span would not receive taps.
        usageView.setMovementMethod(LinkMovementMethod.getInstance());
        targetBitRateView = findViewById(R.id.target_video_bit_rate_tv);
        bitRateRuler = findViewById(R.id.video_bit_rate_curv);
        postButton = findViewById(R.id.post_wx_timeline_video_btn);
        progressDialog = new VideoMakeDialog(this);
        progressDialog.setTipsVisibility(View.GONE);
        uploader = new PostWxTimelineVideoDialog(this);
        return true;
    }

    /**
     * Replaces any estimate shown while sliding with the actual size of the transcoded file if a
     * transcode was started, otherwise of the source.
     */
    @Override
    public void onCancel() {
        ToastHelper.showText("压缩视频已取消");
        //视频压缩取消后，重新回复视频文件大小
        if (transcodedFile != null) {
            double mActualVideoFileSize = (double) transcodedFile.length() / (1024 * 1024);
            actualFileSize = decimalFormat.format(mActualVideoFileSize);
            BoxLog.error(TAG, "mActualVideoFileSize = " + actualFileSize);
            fileLengthView.setText(Html.fromHtml(String.format(sizeTemplate, actualFileSize)));
        } else {
            if (!TextUtils.isEmpty(videoPath)) {
                double mActualVideoFileSize = (double) new File(videoPath).length() / (1024 * 1024);
                actualFileSize = decimalFormat.format(mActualVideoFileSize);
                fileLengthView.setText(Html.fromHtml(String.format(sizeTemplate, actualFileSize)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // transcodedFile is null if no transcode was started; the cover file is taken from the
        // loaded cover view.
        if (v == postButton) {
            File coverFile = null;
            if (coverView != null) {
                coverFile = CommonUtils.getOrLoadCachedFile(coverView, coverUrl);
            }
            uploader.setVideo(transcodedFile, coverFile, coverUrl);
            uploader.show();
        }
    }

    /**
     * Called when the ruler is released. The output is the source name plus "_transcode" in the
     * same folder, any existing file is deleted first, and the rate goes back to bps, e.g. 800
     * becomes 800000.
     */
    @Override
    public void onCompleted(int targetVideoBitRate) {
        targetBitRateView.setText(targetVideoBitRate + "");
        transcodeCore = new VideoTranscodeCore();
        File sourceFile = new File(videoPath);
        transcodedFile = new File(sourceFile.getParentFile().getAbsolutePath(), sourceFile.getName() + "_transcode");
        if (transcodedFile.exists()) {
            transcodedFile.delete();
        }
        transcodeCore.setFiles(sourceFile, transcodedFile);
        transcodeCore.setBitRate(targetVideoBitRate * 1000);
        transcodeCore.setCallback(this);
        transcodeCore.start();
        progressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DynamicRecursiveFileObserver.getInstance().stopWatching();
        if (transcodeCore != null) {
            transcodeCore.cancel();
        }
        // Drops queued progress updates so none touch the views after destruction.
        postButton.removeCallbacks(progressRunnable);
        YVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoManager.pauseVideo();
    }

    @Override
    public void onInit(int targetVideoBitRate) {
        targetBitRateView.setText(targetVideoBitRate + "");
    }

    @Override
    public void onSlide(int targetVideoBitRate) {
        targetBitRateView.setText(targetVideoBitRate + "");
        // Estimate in MB to two decimals: (44 + kbps) times milliseconds gives bits, /8 gives
        // bytes and /1048576 gives MB. With 956 kbps and 10,000 ms: 1000 × 10000 / 8 = 1,250,000
        // bytes, about 1.19.
        float estimateFileSize = Math.round((float) (44 + targetVideoBitRate) * durationMs / 8.0f / (1024 * 1024) * 100) / 100f;
        fileLengthView.setText(Html.fromHtml(String.format(sizeEstimateTemplate, actualFileSize, estimateFileSize)));
    }

    @Override
    public void transcoding(int progress, boolean finished) {
        setTranscodeProgress(progress, finished);
        // Posting through postButton runs progressRunnable on the UI thread.
        postButton.post(progressRunnable);
    }

}
