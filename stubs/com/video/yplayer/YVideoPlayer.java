package com.video.yplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the yplayer widget library's base player view: its play state (normal, preparing,
 * playing, paused) kept with the shared VideoManager. No decoder or surface here.
 */
public class YVideoPlayer extends FrameLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 5;

    protected int currentState = STATE_NORMAL;
    protected boolean looping;

    public YVideoPlayer(Context context) {
        super(context);
    }

    public YVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops and forgets the player that was playing. */
    public static void releaseAllVideos() {
        YVideoPlayer p = VideoManager.getInstance().getCurrent();
        if (p != null) p.currentState = STATE_NORMAL;
        VideoManager.getInstance().setCurrent(null, false);
    }

    public static void releaseAll() {
        releaseAllVideos();
    }

    /** A full-screen player would leave full screen here; these players never go full screen. */
    public static boolean handleBackPressed(Context context) {
        return false;
    }

    public int getCurrentState() {
        return currentState;
    }

    protected void startPlayback() {
        currentState = STATE_PLAYING;
        VideoManager.getInstance().setCurrent(this, true);
    }

    public void onVideoPause() {
        if (currentState == STATE_PLAYING) {
            currentState = STATE_PAUSE;
            VideoManager.getInstance().setCurrent(this, false);
        }
    }

    public void onVideoResume() {
        if (currentState == STATE_PAUSE) startPlayback();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }
}
