/*
 * Single app-wide audio player that owns one MSPlayerImpl, remembers the path and MusicItem last
 * passed to play, and mirrors play, pause and stop onto that item's playState. Player callbacks
 * registered in init are republished through Sly as events carrying the current path and item, so
 * listeners receive whatever play last stored.
 */
package com.bi.musicstore.music.player

import android.net.Uri
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicStoreAPI
import tv.athena.core.sly.Sly
import app.AppContext

object MSAudioPlayer {

    var musicItem: MusicItem? = null
        private set

    var musicPath: String? = null
        private set

    private val player = MSPlayerImpl(AppContext.getContext())

    init {
        player.setOnPlayStateChangedListener { state ->
            Sly.send(MSPlayerStateChangedEvent(state, musicPath, musicItem))
        }
        player.setOnPreparedListener {
            Sly.send(MSPlayerPreparedEvent(musicPath, musicItem))
        }
        player.setOnSeekCompletedListener {
            Sly.send(MSPlayerSeekCompletedEvent(musicPath, musicItem))
        }
        // MSPlayerImpl ignores this return value; its own MediaPlayer listener always returns
        // false.
        player.setOnErrorListener { mp, what, extra ->
            Sly.send(MSPlayerErrorEvent(what, musicPath, musicItem))
            false
        }
    }

    fun destroy() {
        player.destroy()
        musicItem = null
        musicPath = null
    }
    fun getDuration(): Int {
        // -1 when no MediaPlayer exists yet or after destroy.
        return player.getDuration() ?: -1
    }

    fun pause() {
        musicItem?.playState = MusicStoreAPI.PlayState.PAUSE
        player.pause()
    }

    fun play(musicPath: String?, musicItem: MusicItem?) {
        try {
            // Stored before parsing so the -93 error event below reports the requested path and
            // item even when play fails.
            this.musicPath = musicPath
            this.musicItem = musicItem
            musicItem?.playState = MusicStoreAPI.PlayState.PLAY
            val uri = Uri.parse(musicPath)
            player.play(uri)
        } catch (t: Exception) {
            t.printStackTrace()
            Sly.send(MSPlayerErrorEvent(-93, this.musicPath, this.musicItem))
        }
    }

    fun stop() {
        musicItem?.playState = MusicStoreAPI.PlayState.STOP
        player.stop()
    }

    /**
     * Stops only when the given path equals the one now playing; a null path does nothing.
     */
    fun stopMusicByPath(musicPath: String?) {
        musicPath?.let { path ->
            if (this.musicPath != null && this.musicPath == path) {
                stop()
            }
        }
    }

    /**
     * Measured with a separate MediaPlayer, so current playback is untouched.
     */
    fun getDuration(musicPath: String): Int {
        return player.getDuration(musicPath)
    }

    fun getPlayState(): Int {
        return player.playState
    }

    fun seekTo(msec: Int) {
        player.seekTo(msec)
    }

    fun setVolume(leftVolume: Float, rightVolume: Float) {
        player.setVolume(leftVolume, rightVolume)
    }

}
