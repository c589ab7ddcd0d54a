/*
 * Plays one of two bundled preview videos once, chosen by the screen's aspect ratio, then sets
 * result code 101 and finishes. The back key does nothing while it plays. As on the guide screen,
 * pause saves the position and resume seeks back to it, and the finish broadcast from the base
 * class can still close the screen.
 */
package com.ixvera.flowimage;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.VideoView;

import androidx.annotation.Nullable;

public class PreviewVideoActivity extends BroadcastFinishActivity {

    VideoView videoView;
    int savedPosition = 0;
    /**
     * Result code reported to the caller when playback completes; other ways of closing leave the
     * default result.
     */
    private final int resultCode = 101;

    private void setupVideo() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int videoId;
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Width over height in pixels, so portrait screens give values below 1.
        float screenRatio = 1.0f * screenWidth / screenHeight;
        // 608:1080 视频的宽高比
        float wideRatio = 0.56296295f;

        // Example: a 1080x2400 screen gives 0.45, at or below 0.5, so the 540:1080 video is used;
        // 1080x1920 gives 0.5625, just under 0.56296, where gapToNarrow 0.0625 exceeds gapToWide
        // 0.0005, so the 608:1080 video is chosen.
        if (screenRatio >= wideRatio) {
            videoId = R.raw.fi_prevideo_video_608_1080;
        } else {
            // 540:1080 视频的宽高比
            float narrowRatio = 0.5f;
            if (screenRatio <= narrowRatio) {
                videoId = R.raw.fi_prevideo_video_540_1080;
            } else {
                // 选择宽高比更接近屏幕的视频
                float gapToNarrow = screenRatio - narrowRatio;
                float gapToWide = wideRatio - screenRatio;
                // Equal gaps go to the wide video.
                if (gapToNarrow < gapToWide) {
                    videoId = R.raw.fi_prevideo_video_540_1080;
                } else {
                    videoId = R.raw.fi_prevideo_video_608_1080;
                }
            }
        }


        String streamingPath = "android.resource://" + getPackageName() + "/" + videoId;
        videoView = findViewById(R.id.product_video_view);
        videoView.setVideoURI(Uri.parse(streamingPath));

        videoView.setZOrderOnTop(true);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                // Looping is off, so the completion listener fires once the video ends.
                mediaPlayer.setLooping(false);
            }
        });

        videoView.setOnErrorListener(PreviewVideoActivity::onVideoError);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // 播放完成后返回结果并关闭
                setResult(resultCode);
                finish();
            }
        });

        videoView.start();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fi_preview_video_activity);
        setupVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (videoView.isPlaying()) {
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!videoView.isPlaying()) {
            videoView.seekTo(savedPosition);
            videoView.start();
        }
    }

    private static boolean onVideoError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e("PreviewVideoActivity", "Video View onError: what=" + what + ",extra=" + extra);
        return false;
    }

    // 预览播放期间屏蔽返回键
    @Override
    public void onBackPressed() {
    }

}
