/*
 * Hosts the music search screen as a single MusicSearchFragment. Callers open it for a result from
 * either an Activity or a Fragment through the companion start helper. The activity registers with
 * Sly in onCreate and unregisters in onDestroy.
 */
package com.bi.musicstore.music.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bi.musicstore.R
import tv.athena.core.sly.Sly
import java.security.InvalidParameterException

/**
 * 音乐库搜索页的Activity
 */
class MusicSearchActivity : MSBaseActivity() {

    companion object {
        /**
         * Takes Any? so both host kinds share one entry point; any other type, or null, throws
         * InvalidParameterException, and a detached fragment with no context returns silently.
         */
        fun start(fragmentOrActivity: Any?, requestCode: Int) {
            val context: Context?
            val isActivity = fragmentOrActivity is Activity
            if (isActivity) {
                context = fragmentOrActivity as Activity
            } else if (fragmentOrActivity is Fragment) {
                context = fragmentOrActivity.context
                if (context == null) return
            } else {
                throw InvalidParameterException("必须是Activity或者Fragment")
            }
            val intent = Intent(context, MusicSearchActivity::class.java)
            // Launching through the Fragment's own startActivityForResult sends the result back to
            // that fragment's onActivityResult with the same requestCode.
            if (isActivity) {
                (fragmentOrActivity as Activity).startActivityForResult(intent, requestCode)
            } else {
                (fragmentOrActivity as Fragment).startActivityForResult(intent, requestCode)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.music_store_activity_search)


        Sly.api.register(this)

        val fragmentManager: FragmentManager = supportFragmentManager
        // After recreation the fragment manager restores the fragment under this tag, so only the
        // first creation adds one and no duplicate appears.
        var fragment: MusicSearchFragment? = fragmentManager.findFragmentByTag("MusicStoreSearchFragment") as MusicSearchFragment?
        if (fragment == null) {
            fragment = MusicSearchFragment.newInstance()
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, fragment, "MusicStoreSearchFragment")
                    .commitAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Sly.api.unregister(this)
    }

}
