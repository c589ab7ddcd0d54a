package navigation

import android.app.Activity
import android.content.Context
import app.axis.AxisService
import com.vi.baseapi.music.service.IMusicStoreService
import com.yy.mobile.util.log.MLog

/**
 * Opens the music store to pick a background music clip of the given length; the result comes back
 * to the activity's onActivityResult under requestCode.
 */
object MusicNavigator {

    @JvmStatic
    fun openMusicPicker(context: Context?, requestCode: Int, durationS: Int, from: String) {
        val activity = context as? Activity ?: return
        MLog.info("MusicNavigator", "openMusicPicker from %s, %s s", from, durationS)
        AxisService.getService(IMusicStoreService::class.java)?.start(activity, durationS, null, requestCode)
    }
}
