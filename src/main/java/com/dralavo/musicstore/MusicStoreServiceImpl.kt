/*
 * Exposes the music store screen to the app through IMusicStoreService, registered with
 * @ServiceRegister and kept by @Keep. Initialising the class registers MusicServicesFactory with
 * MusicStoreAPI, so the library has its services before either start overload launches it. Both
 * overloads build the same launch option, a clip of the requested length in a download folder
 * under the cache directory, with the upload entry hidden. parseResult hands the returned intent
 * back to MusicStoreAPI for decoding.
 */
package com.dralavo.musicstore

import android.app.Activity
import android.content.Intent
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import com.bi.musicstore.music.MSLaunchOption
import com.bi.musicstore.music.MusicStoreAPI
import com.vi.baseapi.music.service.IMusicStoreService
import com.vi.basesdk.util.AppCacheFileUtil
import java.io.File
import tv.athena.annotation.ServiceRegister
import app.AppContext

@ServiceRegister(serviceInterface = IMusicStoreService::class)
@Keep
class MusicStoreServiceImpl : IMusicStoreService {

    companion object {
        /**
         * Runs once, when the class is initialised, before any instance method can use
         * MusicStoreAPI.
         */
        init {
            MusicStoreAPI.setServiceFactory(MusicServicesFactory::class.java)
        }
    }

    /**
     * Uses the TEMP cache directory, or the app's cacheDir if that is null, and only builds the
     * path of the musicstore_download folder inside it.
     */
    private fun getCacheDir(): File {
        var tmp = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.TEMP)
        if (tmp == null) {
            tmp = AppContext.getContext().cacheDir
        }
        return File(tmp, "musicstore_download")
    }


    /**
     * Options must match the Activity overload; durationS of 30 becomes a clip length of 30L
     * seconds.
     */
    override fun start(fragment: Fragment, durationS: Int, musicFormat: Array<String>?, requestCode: Int) {
        val option = MSLaunchOption().apply {
            cacheDir = getCacheDir()
            needRealClip = true
            clipDurationS = durationS.toLong()
            showUploadEntry = false
        }

        MusicStoreAPI.startActivityForResult(fragment, option, requestCode)
    }

    override fun start(activity: Activity, durationS: Int, musicFormat: Array<String>?, requestCode: Int) {
        val option = MSLaunchOption().apply {
            cacheDir = getCacheDir()
            needRealClip = true
            clipDurationS = durationS.toLong()
            showUploadEntry = false
        }

        MusicStoreAPI.startActivityForResult(activity, option, requestCode)
    }

    /**
     * Returns MusicStoreAPI's decoding of the result code and intent, which may be null.
     */
    override fun parseResult(resultCode: Int, data: Intent?): MusicStoreAPI.MSResultWrapper? {
        return MusicStoreAPI.parseActivityResult(resultCode, data)
    }
}
