package com.bi.musicstore.music

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.bi.musicstore.music.ui.MusicStoreActivity

/**
 * Entry of the music store: sets the services it runs on, opens it for a result and reads the
 * music that it returns.
 */
object MusicStoreAPI {

    enum class PlayState { NORMAL, PLAY, PAUSE, STOP }

    enum class DownLoadState { NORMAL, DOWNLOADING, FINISH, ERROR }

    enum class PreparedState { NORMAL, PREPARING, ERROR }

    /**
     * The chosen music, with the start time and duration of its clip when the store gave them
     * (-1 otherwise).
     */
    class MSResultWrapper(@JvmField val item: MusicItem?, @JvmField val startTime: Int, @JvmField val duration: Int)

    @JvmStatic
    fun setServiceFactory(c: Class<out IMsServicesFactory>?) {
        MSServices.setFactory(c)
    }

    @JvmStatic
    fun startActivityForResult(activity: Activity, option: MSLaunchOption, requestCode: Int) {
        MSServices.launchOption = option
        MusicStoreActivity.start(activity, requestCode)
    }

    @JvmStatic
    fun startActivityForResult(fragment: Fragment, option: MSLaunchOption, requestCode: Int) {
        MSServices.launchOption = option
        MusicStoreActivity.start(fragment, requestCode)
    }

    /** The music of a store result (MSBaseActivity.returnResult); null unless it is RESULT_OK with one. */
    @JvmStatic
    fun parseActivityResult(resultCode: Int, data: Intent?): MSResultWrapper? {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null
        }
        val item = data.getParcelableExtra<MusicItem>("music_info") ?: return null
        return MSResultWrapper(item, data.getIntExtra("music_start_time", -1), data.getIntExtra("music_record_duration", -1))
    }
}
