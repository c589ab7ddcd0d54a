/*
 * Full-screen guide screen that plays a bundled video in a loop with a close button, and inherits
 * closing on the finish broadcast from its base class. onCreate requests the no-title feature,
 * sets the layout, wires the close button and then starts the video. onPause records the position
 * and pauses, and onResume seeks back to that position, so the video continues where it stopped.
 */
package com.ixvera.flowimage;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.VideoView;

import androidx.annotation.Nullable;

public class FIGuideActivity extends BroadcastFinishActivity {

    VideoView videoView;
    /**
     * Playback position in milliseconds, saved by onPause; it stays 0 until the first pause, so an
     * early resume seeks to the start.
     */
    int savedPosition = 0;

    private void setupVideo() {
        int videoId = R.raw.fi_guide_video;
        String streamingPath = "android.resource://" + getPackageName() + "/" + videoId;
        videoView = findViewById(R.id.product_video_view);
        videoView.setVideoURI(Uri.parse(streamingPath));
        videoView.setZOrderOnTop(true);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            }
        });

        videoView.setOnErrorListener(FIGuideActivity::onVideoError);

        videoView.start();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fi_guide_activity);
        setupCloseButton();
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

    private void setupCloseButton() {
        View closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(view -> onCloseClick(view));
    }

    private void onCloseClick(View view) {
        onBackPressed();
    }

    private static boolean onVideoError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e("FIGuideActivity", "Video View onError: what=" + what + ",extra=" + extra);
        // Returning false marks the error as not handled, so VideoView's own error handling still
        // runs after the log line.
        return false;
    }
}
