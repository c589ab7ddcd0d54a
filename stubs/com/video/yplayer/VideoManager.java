package com.video.yplayer;

/**
 * Stand-in for the yplayer widget library's player manager (one per process): which player is
 * playing, its looping, and whether playing over a mobile network was allowed. No decoder here.
 */
public class VideoManager {
    private static final VideoManager INSTANCE = new VideoManager();

    /** The shared player: playing or not. */
    public static class Player {
        private boolean playing;

        public boolean isPlaying() {
            return playing;
        }

        /** Stops the video that is set up: its player goes back to the normal state. */
        public void stop() {
            playing = false;
            YVideoPlayer p = INSTANCE.current;
            if (p != null) p.currentState = YVideoPlayer.STATE_NORMAL;
        }
    }

    private final Player player = new Player();
    private YVideoPlayer current;
    private boolean looping;
    private boolean mobilePlayAllowed;

    public static VideoManager getInstance() {
        return INSTANCE;
    }

    public static VideoManager instance() {
        return INSTANCE;
    }

    /** Pauses the player that is playing, if any. */
    public static void pauseVideo() {
        YVideoPlayer p = INSTANCE.current;
        if (p != null) p.onVideoPause();
    }

    public Player getPlayer() {
        return player;
    }

    /** Whether a player has a video set up. */
    public boolean isReady() {
        return current != null && current.getCurrentState() != YVideoPlayer.STATE_NORMAL;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void resetLooping() {
        looping = false;
    }

    public boolean isLooping() {
        return looping;
    }

    public boolean isMobilePlayAllowed() {
        return mobilePlayAllowed;
    }

    public void setMobilePlayAllowed(boolean allowed) {
        mobilePlayAllowed = allowed;
    }

    void setCurrent(YVideoPlayer player, boolean playing) {
        current = player;
        this.player.playing = playing;
    }

    YVideoPlayer getCurrent() {
        return current;
    }
}
