package com.alrabex.svplayer;

/**
 * Stand-in for the native media SDK's player handle (com.alrabex.svplayer.MediaPlayer): carries the
 * listener types the player view reports through; the playback itself is kept by BaseVideoView.
 */
public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnRenderStartListener {
        void onRenderStart(MediaPlayer mp);
    }

    public interface MediaPlayerListener {
        void onMessage(android.os.Message msg);
    }
}
