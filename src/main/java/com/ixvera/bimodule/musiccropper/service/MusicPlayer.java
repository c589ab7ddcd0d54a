/*
 * Wraps one MediaPlayer that plays a URI asynchronously and forwards its lifecycle events to a
 * MusicPlayerListener. playUri resets the player and calls prepareAsync. onPrepared then sets the
 * prepared flag and starts playback, and play, pause and seekTo leave the player alone until that
 * flag is set. A MediaPlayProgressWatcher, created by setProgressListener, polls the position and
 * is started or stopped along with play and pause. release frees the player and clears the
 * listeners.
 */
package com.ixvera.bimodule.musiccropper.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.ixvera.bimodule.musiccropper.other.MediaPlayProgressWatcher;

import java.io.IOException;

/**
 * 音乐播放器
 */
public class MusicPlayer implements MediaPlayer.OnCompletionListener
        , MediaPlayer.OnPreparedListener
        , MediaPlayer.OnErrorListener {
    private MediaPlayer mediaPlayer;
    private MediaPlayProgressWatcher progressWatcher;
    private Context context;
    private boolean looping = false;
    private MusicPlayerListener listener;
    private String currentUri;
    /**
     * Cleared on each playUri and set only in onPrepared, so it tells whether the current source
     * has finished preparing.
     */
    private boolean prepared = false;

    public MusicPlayer(Context context) {
        this.context = context;
        // If this fails, mediaPlayer stays null, and the null checks in isPlaying, pause, play,
        // seekTo and release turn those calls into no-ops.
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
        } catch (Exception e) {
            Log.d("MusicPlayer", "error" + e);
        }
    }

    public boolean isPlaying() {
        boolean playing = false;
        if (mediaPlayer != null) {
            playing = mediaPlayer.isPlaying();
            Log.d("MusicPlayer", "isPlaying" + playing);
        }
        return playing;
    }

    public void pause() {
        if (mediaPlayer != null && prepared && isPlaying()) {
            Log.d("MusicPlayer", "pause");
            mediaPlayer.pause();
            if (listener != null) {
                listener.onMusicPause(currentUri);
            }
        }
        // The watcher is stopped even when the player was not playing, so polling ends either way.
        if (progressWatcher != null) {
            progressWatcher.stop();
        }

    }

    public void play() {
        if (mediaPlayer != null && prepared && !isPlaying()) {
            Log.d("MusicPlayer", "play");
            mediaPlayer.start();
            if (listener != null && prepared) {
                listener.onMusicPlay(currentUri);
            }
        }
        // Before onPrepared the player is not started, but the watcher still starts polling; its
        // own isPlaying check keeps it silent until playback begins.
        if (progressWatcher != null) {
            progressWatcher.start();
        }
    }

    public void playUri(String uri) {
        try {
            Log.d("MusicPlayer", "playUri" + uri);
            // When the previous source was still preparing, the listener is told it was
            // interrupted. This also fires on the first call, because prepared starts false.
            if (!prepared) {
                if (listener != null) {
                    listener.onMusicPrepareInterrupt(currentUri);
                }
            }
            // reset returns the player to the idle state that setDataSource requires.
            mediaPlayer.reset();
            prepared = false;
            mediaPlayer.setDataSource(context, Uri.parse(uri));
            // prepareAsync returns at once; readiness arrives later through onPrepared, which
            // starts playback.
            mediaPlayer.prepareAsync();
            currentUri = uri;
            if (listener != null) {
                // prepared is false at this point, so this reports an unfinished preparation; the
                // success report comes from onPrepared.
                listener.onMusicPrepared(uri, prepared);
            }
            if (progressWatcher != null) {
                progressWatcher.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onMusicError(uri);
            }
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            Log.d("MusicPlayer", "release");
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clearing the listener means no callbacks arrive after release.
        listener = null;
        if (progressWatcher != null) {
            progressWatcher.stop();
            progressWatcher.setListener(null);
        }
    }

    public void seekTo(int milliseconds) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(milliseconds);
        }
    }

    public void setProgressListener(MediaPlayProgressWatcher.Listener listener) {
        if (progressWatcher == null) {
            // The watcher keeps the mediaPlayer reference it gets here, at creation.
            progressWatcher = new MediaPlayProgressWatcher(mediaPlayer);
        }
        progressWatcher.setListener(listener);
        progressWatcher.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d("MusicPlayer", "onCompletion");
        if (looping) {
            play();
        } else {
            if (listener != null) {
                listener.onMusicComplete(currentUri);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("MusicPlayer", "onPrepared.what" + what + ",extra:" + extra);
        if (listener != null) {
            listener.onMusicError(currentUri);
        }
        // Returning false makes MediaPlayer go on to call onCompletion after the error.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("MusicPlayer", "onPrepared");
        prepared = true;
        if (listener != null) {
            listener.onMusicPrepared(currentUri, true);
        }
        // Playback starts as soon as preparation completes; play passes its prepared check because
        // the flag was just set.
        play();
    }

    public void setListener(MusicPlayerListener listener) {
        this.listener = listener;
    }

    public interface MusicPlayerListener {
        void onMusicPlay(String uri);

        void onMusicPause(String uri);

        void onMusicError(String uri);

        void onMusicComplete(String uri);

        void onMusicPrepared(String uri, boolean success);

        void onMusicPrepareInterrupt(String uri);
    }
}
