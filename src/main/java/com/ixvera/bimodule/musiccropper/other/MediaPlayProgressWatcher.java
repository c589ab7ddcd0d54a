/*
 * Polls a MediaPlayer once a second on the main looper and reports its current position to a
 * listener while it is playing. run reposts itself after each call, whether or not anything was
 * reported, so polling continues until stop removes it. start first removes any pending post, so
 * repeated calls still leave a single chain.
 */
package com.ixvera.bimodule.musiccropper.other;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * 播放进度观察者
 */
public class MediaPlayProgressWatcher implements Runnable {

    public interface Listener {
        void onChanged(MediaPlayer mediaPlayer, int currentPosition);
    }

    private Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private MediaPlayer mediaPlayer;

    public MediaPlayProgressWatcher(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        mediaPlayer.getCurrentPosition();
    }

    public void start() {
        handler.removeCallbacks(this);
        handler.post(this);
    }

    @Override
    public void run() {
        if (listener != null) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                listener.onChanged(mediaPlayer, mediaPlayer.getCurrentPosition());
            }
        }
        handler.postDelayed(this, 1000);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void stop() {
        handler.removeCallbacks(this);
    }
}
