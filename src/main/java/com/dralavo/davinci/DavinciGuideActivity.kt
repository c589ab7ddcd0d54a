/*
 * Shows a guide page that plays a bundled raw video in a loop until the user taps the button that
 * closes it. onCreate sets up the window and layout, wires the button and starts playback. onPause
 * saves the position and pauses, onResume seeks back and restarts, and onDestroy stops playback.
 * The two listener objects have no fields and are shared by every instance.
 */
package com.dralavo.davinci

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.VideoView
import com.dralavo.davinci.util.DavinciLogger
import kotlinx.android.synthetic.main.de_activity_davinci_guide.*
import kotlin.jvm.JvmStatic

/**
 * 引导页
 *
 */
class DavinciGuideActivity : Activity() {

    /**
     * Milliseconds into the video, saved in onPause and restored in onResume; it stays 0 if the
     * video was not playing at pause.
     */
    private var playbackPosition = 0

    private fun setupVideoView() {
        // Set the URI of the video to play
        val videoPath = "android.resource://$packageName/" + R.raw.de_guide

        videoView.setVideoURI(Uri.parse(videoPath))
        // Puts the video surface above the window so it is drawn over the other views.
        videoView.setZOrderOnTop(true)
        videoView.setOnPreparedListener(LoopingPreparedListener)
        videoView.setOnErrorListener(VideoErrorListener)
        // Start playing the video
        videoView.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.de_activity_davinci_guide)

        setupBackButton()
        setupVideoView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the media player when the page is destroyed.
        videoView.stopPlayback()
    }

    override fun onPause() {
        super.onPause()
        if (videoView.isPlaying) {
            playbackPosition = videoView.currentPosition
            videoView.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!videoView.isPlaying) {
            // This also runs right after onCreate, when isPlaying may still be false, so it can
            // seek to 0 and call start a second time.
            videoView.seekTo(playbackPosition)
            videoView.start()
        }
    }

    private fun setupBackButton() {
        // 销毁当前页面
        findViewById<View>(R.id.btnGotIt).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // Closes the page through the normal back path, and falls back to finish() if that
                // throws.
                try {
                    onBackPressed()
                } catch (e: Exception) {
                    finish()
                }
            }
        })
    }

    private object LoopingPreparedListener : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer?) {
            // Starts playback once prepared and turns on looping so the guide repeats until the
            // page is closed.
            mp!!.start()
            mp.isLooping = true
        }
    }

    private object VideoErrorListener : MediaPlayer.OnErrorListener {

        override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
            DavinciLogger.error("DavinciGuideActivity", "Video View onError: what=$what,extra=$extra")
            // Returning false after logging leaves VideoView's own error handling in place.
            return false
        }
    }

    companion object GuideCompanion {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, DavinciGuideActivity::class.java))
        }
    }
}
