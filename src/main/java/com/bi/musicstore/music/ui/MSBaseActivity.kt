/*
 * Base activity for the music store screens. In onCreate it removes the title bar and applies the
 * theme from MSServices before the framework creates the activity. On destroy it releases the
 * status-bar helper if one was built and stops MSAudioPlayer. returnResult hands a chosen
 * MusicItem back to the caller as an OK result and closes the screen.
 */
package com.bi.musicstore.music.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.player.MSAudioPlayer
import com.gyf.barlibrary.ImmersionBar

open class MSBaseActivity : AppCompatActivity() {

    private var immersionBar: ImmersionBar?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both the window feature and the theme must be set before super.onCreate so that they
        // apply to the window and to views inflated later.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setTheme(MSServices.getThemeRes())

        super.onCreate(savedInstanceState)
    }

    private fun initStatusBar() {
        immersionBar = ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            fitsSystemWindows(true)
            flymeOSStatusBarFontColor(R.color.music_store_color_666)
            statusBarColor(R.color.music_store_white)

            // Dark status-bar text is only supported from API 23 (M), so on older versions the
            // white bar color is replaced by a half-transparent one.
            if (Build.VERSION.SDK_INT  < Build.VERSION_CODES.M) {
                statusBarColor(R.color.music_store_status_bar_half_transparent)
            }

            init()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        immersionBar?.destroy()

        // Playback stops whenever any subclass screen is destroyed.
        MSAudioPlayer.stop()
    }
    
    /**
     * A negative startTime or duration leaves that extra out, but duration is still copied into
     * musicClipDuration. For example, duration -1 sets musicClipDuration to -1 and adds no
     * "music_record_duration" extra.
     */
    fun returnResult(music: MusicItem, startTime: Int, duration: Int) {
        val intent = Intent()
        music.musicClipDuration = duration.toLong() // 数据需要更新
        intent.putExtra("music_info", music)
        if (startTime >= 0) {
            intent.putExtra("music_start_time", startTime)
        }
        if (duration >= 0) {
            intent.putExtra("music_record_duration", duration)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
