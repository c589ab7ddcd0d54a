/*
 * Screen that lists the music of one MusicCategory. start() launches it for a result from an
 * Activity or a Fragment and passes the category as a parcelable extra. onCreate reads that extra
 * back, places a MusicCategoryFragment in fragment_container and registers the activity with Sly.
 * onDestroy unregisters it, so the registration lasts for the activity's lifetime.
 */
package com.bi.musicstore.music.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import com.bi.musicstore.R
import com.bi.musicstore.music.MusicCategory
import java.security.InvalidParameterException
import tv.athena.core.sly.Sly

class MusicCategoryActivity : MSBaseActivity() {

    companion object {

        const val TAG = "MusicSearchActivity"

        private const val EXTRA_CATEGORY = "musicstorecategoryactivity_extra_category"

        /**
         * Any target that is not an Activity or Fragment, including null, throws
         * InvalidParameterException. A Fragment with no context makes the method return silently
         * without launching.
         */
        fun start(target: Any?, category: MusicCategory, requestCode: Int) {
            val context = if (target is Activity) {
                target
            } else if (target is Fragment) {
                target.context ?: return
            } else {
                throw InvalidParameterException("必须是Activity或者Fragment")
            }

            val intent = Intent(context, MusicCategoryActivity::class.java)
            intent.putExtra(EXTRA_CATEGORY, category)

            // Launching from the same component that was passed in routes requestCode back to that
            // Activity's or Fragment's onActivityResult.
            if (target is Activity) {
                target.startActivityForResult(intent, requestCode)
            } else {
                (target as Fragment).startActivityForResult(intent, requestCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is enabled before setContentView so that the layout inflates with vector drawable
        // support.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setContentView(R.layout.music_store_activity_category)
        Sly.api.register(this)

        // Without the extra, onCreate throws, so the screen has to be opened through start().
        val category = intent?.getParcelableExtra<MusicCategory>(EXTRA_CATEGORY)
                ?: throw InvalidParameterException("category can not be null.")

        val categoryFragment = MusicCategoryFragment.newInstance(category)
        // After recreation the fragment manager restores the fragment under this tag. Adding only
        // when it is absent prevents a duplicate, and the instance built above is then unused.
        if (supportFragmentManager.findFragmentByTag(MusicCategoryFragment.TAG) == null) {
            // commitAllowingStateLoss does not throw if the activity state has already been saved.
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, categoryFragment, MusicCategoryFragment.TAG)
                    .commitAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // This undoes the Sly registration made in onCreate.
        Sly.api.unregister(this)
    }

}
