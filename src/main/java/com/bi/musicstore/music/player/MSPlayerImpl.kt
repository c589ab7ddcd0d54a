/*
 * Wraps one lazily created MediaPlayer, tracking a PLAY_STATE_ value of its own and reporting each
 * setState change to a state listener. play creates the MediaPlayer on first use, resets it for
 * the new URI, prepares asynchronously for http and https and synchronously otherwise, then sets
 * PLAYING; the prepared callback starts playback only if the state is still PLAYING. Volume and
 * listeners live in fields, so a MediaPlayer rebuilt after destroy picks them up.
 */
package com.bi.musicstore.music.player

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import logging.Logger
import java.io.IOException
import java.util.Locale

class MSPlayerImpl(val context: Context) {
    /**
     * Changed through setState, except initPlayer, which resets it to NORMAL without notifying.
     */
    var playState = PLAY_STATE_NORMAL
        private set
    private var leftVolume = 1f
    private var rightVolume = 1f
    private var isNetMusic = false
    /**
     * False from a new data source until the prepared callback; pause skips MediaPlayer.pause
     * while false.
     */
    private var isPrepared = false
    private var mediaPlayer: MediaPlayer? = null
    private var onErrorListener: MediaPlayer.OnErrorListener? = null
    private var onPlayStateChangedListener: ((Int) -> Unit)? = null
    private var onPreparedListener: MediaPlayer.OnPreparedListener? = null
    private var onSeekCompleteListener: MediaPlayer.OnSeekCompleteListener? = null

    private fun initPlayer() {
        playState = PLAY_STATE_NORMAL
        mediaPlayer = MediaPlayer().also { mp ->
            mp.setVolume(leftVolume, rightVolume)
            mp.isLooping = true
            mp.setOnPreparedListener { player ->
                isPrepared = true
                // A pause or stop that lands during preparation leaves the state not PLAYING, so
                // the player is not started.
                if (playState == PLAY_STATE_PLAYING) mp.start()
                onPreparedListener?.onPrepared(player)
            }
            mp.setOnSeekCompleteListener { player ->
                onSeekCompleteListener?.onSeekComplete(player)
            }
            mp.setOnErrorListener { player, what, extra ->
                Logger.debug(TAG, "init() called with: mp = $player, what = $what, extra = $extra")
                onErrorListener?.onError(player, what, extra)
                false
            }
        }
    }

    private fun isNetwork(uri: Uri): Boolean {
        // Lowercased so "HTTPS" also counts; a URI with no scheme is treated as local.
        return when (uri.scheme?.lowercase(Locale.US)) {
            "http", "https" -> true
            else -> false
        }
    }

    private fun setState(state: Int) {
        playState = state
        onPlayStateChangedListener?.invoke(state)
    }

    fun destroy() {
        mediaPlayer?.apply {
            stop()
            release()
        }
        mediaPlayer = null
        setState(PLAY_STATE_NORMAL)
    }

    fun getDuration(): Int? {
        return mediaPlayer?.duration
    }

    @Throws(IOException::class)
    fun play(uri: Uri) {
        isNetMusic = isNetwork(uri)
        if (mediaPlayer == null) initPlayer()
        mediaPlayer?.apply {
            try {
                // Errors from stop or reset are printed and ignored so the new source is still
                // set; errors from setDataSource or prepare propagate to the caller.
                if (playState == PLAY_STATE_PLAYING) stop()
                reset()
                isLooping = true
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            isPrepared = false
            setDataSource(context, uri)
            if (isNetMusic) {
                prepareAsync()
            } else {
                prepare()
            }
        }
        setState(PLAY_STATE_PLAYING)
    }

    fun pause() {
        // Only PLAYING can move to PAUSE; stop likewise acts only from PLAYING, so stopping a
        // paused player leaves it paused.
        if (playState == PLAY_STATE_PLAYING) {
            if (isPrepared) mediaPlayer?.pause()
            setState(PLAY_STATE_PAUSE)
        }
    }

    fun setVolume(leftVolume: Float, rightVolume: Float) {
        this.leftVolume = leftVolume
        this.rightVolume = rightVolume
        mediaPlayer?.setVolume(leftVolume, rightVolume)
    }

    fun stop() {
        if (playState == PLAY_STATE_PLAYING) {
            mediaPlayer?.stop()
            setState(PLAY_STATE_STOP)
        }
    }

    companion object {
        private const val TAG = "MSPlayerImpl"
    }

    fun getDuration(musicPath: String): Int {
        // Stays -1 if setting the source, preparing or reading fails; the probe player is released
        // in every case.
        var duration = -1
        try {
            duration = with(MediaPlayer()) {
                try {
                    setDataSource(musicPath)
                    prepare()
                    getDuration()
                } finally {
                    release()
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return duration
    }

    fun seekTo(msec: Int) {
        mediaPlayer?.seekTo(msec)
    }

    fun setOnErrorListener(listener: MediaPlayer.OnErrorListener) {
        onErrorListener = listener
    }

    fun setOnPlayStateChangedListener(listener: (state: Int) -> Unit) {
        onPlayStateChangedListener = listener
    }

    fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener) {
        onPreparedListener = listener
    }

    fun setOnSeekCompletedListener(listener: MediaPlayer.OnSeekCompleteListener) {
        onSeekCompleteListener = listener
    }

}
