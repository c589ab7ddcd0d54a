/*
 * Wraps a MediaPlayer with start, pause, seek and release calls; play, pause and seek do nothing
 * while no player is held. Release drops the player and resets the source path.
 */
package com.vi.minivideo.main.camera.record.setting;

import android.media.MediaPlayer;

import com.yy.mobile.util.log.MLog;

public class TimerAudioPlayerHelper {

    private MediaPlayer player;
    private String sourcePath;
    private MediaPlayer.OnPreparedListener preparedListener;

    /**
     * Stops and releases the player, then drops the reference so later calls become no-ops. The
     * source path is reset to an empty string, not null.
     */
    public void release() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        if (preparedListener != null) {
            preparedListener = null;
        }

        sourcePath = "";
    }

    public void setPlaying(boolean playing) {
        if (player != null) {
            if (playing) {
                player.start();
            } else {
                if (player.isPlaying()) {
                    player.pause();
                }
            }
        }
    }

    /**
     * Negative positions are ignored, and any throwable from seekTo is logged rather than thrown.
     * Returns this so calls can be chained.
     */
    public TimerAudioPlayerHelper seekPosition(int progress) {
        try {
            if (player != null && progress >= 0) {
                player.seekTo(progress);
            }
        } catch (Throwable throwable) {
            MLog.error("TimerAudioPlayerHelper", "getDuration exception = " + throwable);
        }
        return this;
    }

    /**
     * Private, so instances can be created only from inside this class.
     */
    private TimerAudioPlayerHelper() {
    }

    public String getSourcePath() {
        return sourcePath;
    }
}
