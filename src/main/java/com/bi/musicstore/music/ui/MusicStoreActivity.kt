/*
 * Hosts a music store screen made of a ViewPager of category pages with a sliding tab strip, a
 * title bar with back and upload buttons, a search bar and an optional ad container. Launching
 * goes through start, which first reads MSServices.launchOption and gives up if that read throws;
 * onCreate repeats the same guard. Setup runs in a fixed order: window, views, listeners, then
 * data, where initData picks the first page from the adapter's category list. Playback in
 * MSAudioPlayer is stopped on page changes and before opening upload or search, and is destroyed
 * with the activity. The ad service follows the activity's pause, resume and destroy calls.
 */
package com.bi.musicstore.music.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.player.PLAY_STATE_PLAYING
import com.bi.musicstore.music.ui.adapter.MusicStorePagerAdapter
import com.flyco.tablayout.SlidingTabLayout
import java.security.InvalidParameterException
import logging.Logger
import tv.athena.core.sly.Sly

class MusicStoreActivity : MSBaseActivity() {
    companion object {
        /**
         * Request code used when opening the search screen; onActivityResult acts only on results
         * carrying this code.
         */
        private const val REQ_CODE_UPLOAD = 33
        private const val TAG = "MusicStoreActivity"

        @JvmStatic
        fun start(fragmentOrActivity: Any, requestCode: Int) {
            // Reading launchOption can throw, and in that case nothing is launched and no error
            // reaches the caller.
            try {
                MSServices.launchOption
            } catch (e: Exception) {
                return
            }
            // Resolves a Context from either caller type; any other type throws, while a Fragment
            // with no context returns silently.
            var act: Context? = null
            if (fragmentOrActivity is Activity) {
                act = fragmentOrActivity
            } else if (fragmentOrActivity is Fragment) {
                act = fragmentOrActivity.context
            } else {
                throw InvalidParameterException("必须是Fragment 或 Activity")
            }
            if (act == null) {
                return
            }
            val intent = Intent(act, MusicStoreActivity::class.java)
            val options = ActivityOptionsCompat.makeCustomAnimation(
                    act,
                    R.anim.music_store_slide_in_from_right,
                    R.anim.music_store_slide_out_from_left
            ).toBundle()
            // The request is started from the original caller, so a Fragment caller gets
            // onActivityResult itself rather than its host activity.
            when {
                fragmentOrActivity is Activity -> {
                    fragmentOrActivity.startActivityForResult(intent, requestCode, options)
                }
                fragmentOrActivity is Fragment -> {
                    fragmentOrActivity.startActivityForResult(intent, requestCode, options)
                }
            }
        }
    }

    /**
     * Created on first access in initViews, and the same instance supplies the category list to
     * initData.
     */
    private val mAdapter by lazy {
        MusicStorePagerAdapter(this, supportFragmentManager)
    }

    private fun initListeners() {
        findViewById<AppCompatImageView>(R.id.titleBarLeftBtn)?.setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.titleBarRightBtn).setOnClickListener {
            MSAudioPlayer.stop()
            MusicUploadActivity.start(this)
        }
        findViewById<RelativeLayout>(R.id.searchLayout)?.setOnClickListener {
            MSAudioPlayer.stop()
            MusicSearchActivity.start(this, REQ_CODE_UPLOAD)
        }
        findViewById<ViewPager>(R.id.viewPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Selecting any page stops audio that is playing, so playback does not carry over from
            // one category page to another.
            override fun onPageSelected(position: Int) {
                if (MSAudioPlayer.getPlayState() == PLAY_STATE_PLAYING) {
                    MSAudioPlayer.stop()
                }
            }
        })
    }

    private fun initViews() {
        findViewById<ViewPager>(R.id.viewPager)?.adapter = mAdapter
        // Keeps two pages on each side of the current one alive instead of recreating them when
        // swiping.
        findViewById<ViewPager>(R.id.viewPager)?.offscreenPageLimit = 2
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout)?.setViewPager(findViewById(R.id.viewPager))

        // Without a launch option the upload entry and the search layout are shown
        findViewById<ImageView>(R.id.titleBarRightBtn).visibility =
                if (MSServices.launchOption?.showUploadEntry ?: true) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.searchLayout).visibility =
                if (MSServices.launchOption?.showSearchLayout ?: true) View.VISIBLE else View.GONE
        // The tab strip needs both flags to be true, so a null launchOption hides it, while upload
        // and search default to visible.
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout).visibility =
                if (MSServices.launchOption?.showLocalMusic == true && MSServices.launchOption?.showNetMusic == true) View.VISIBLE else View.GONE

        // An ad view is added only when it has no parent yet; a null result from the service, or
        // no service at all, hides the container.
        val adView = MSServices.adService?.createAdView(this, findViewById(R.id.adContainer))
        if (adView != null) {
            if (adView.parent == null) {
                findViewById<FrameLayout>(R.id.adContainer).addView(adView)
            }
        } else {
            findViewById<FrameLayout>(R.id.adContainer).visibility = View.GONE
        }
    }

    private fun initWindowFeature() {
        getSupportActionBar()?.hide()
        // In the light theme the status bar is white and, on API 23 and later, gets the
        // light-status-bar flag so its icons stay readable.
        if (MSServices.isLightTheme(this@MusicStoreActivity)) {
            window.statusBarColor = Color.WHITE
            if (Build.VERSION.SDK_INT >= 23) {
                window.apply {
                    decorView.systemUiVisibility =
                            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
        } else {
            window.statusBarColor = Color.BLACK
            if (Build.VERSION.SDK_INT >= 23) {
                window.apply {
                    decorView.systemUiVisibility = window.decorView.systemUiVisibility
                }
            }
        }
    }

    /**
     * Example: ids [1, 5, 7] with selectTabId 7 give defaultIndex 2 and page 3; with no match, the
     * first category whose id is 1 is used, here index 0 and page 1; an empty list stays on page
     * 0.
     */
    private fun setDefaultTab(musicCategory: List<MusicCategory>) {
        var defaultIndex = -1;
        var localIndex = -1;
        musicCategory.forEach {
            if (MSServices.launchOption?.selectTabId == it.id && defaultIndex < 0) {
                defaultIndex = musicCategory.indexOf(it)
            }
            if (1 == it.id && localIndex < 0) {
                localIndex = musicCategory.indexOf(it)
            }
        }
        if (defaultIndex < 0) {
            defaultIndex = if (localIndex >= 0) localIndex else 0
        }
        var currentItem = defaultIndex
        // Pager pages are shifted by one relative to the category list
        if (musicCategory.isNotEmpty()) {
            ++currentItem
        }
        findViewById<ViewPager>(R.id.viewPager)?.setCurrentItem(currentItem, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result from search is passed straight back to this activity's caller, and
        // the store closes.
        if (requestCode == REQ_CODE_UPLOAD && resultCode == Activity.RESULT_OK) {
            Logger.info(TAG, "musicStoreActivityResult==")
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.music_store_activity_main)
        // Same guard as start, placed after setContentView; on failure the activity finishes
        // before any registration or setup.
        try {
            MSServices.launchOption
        } catch (e: Exception) {
            finish()
            return
        }
        // Registration with Sly is paired with the unregister call in onDestroy.
        Sly.api.register(this@MusicStoreActivity)
        initWindowFeature()
        initViews()
        initListeners()
        initData()

    }

    override fun onDestroy() {
        super.onDestroy()
        Sly.api.unregister(this@MusicStoreActivity)
        // The player is stopped before it is destroyed, and the ad service is released together
        // with the activity.
        MSAudioPlayer.stop()
        MSAudioPlayer.destroy()
        MSServices.adService?.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Forwarding pause and resume lets the ad service follow the activity's foreground state.
        MSServices.adService?.pause();
    }

    override fun onResume() {
        super.onResume()
        MSServices.adService?.resume();
    }

    private fun initData() {
        setDefaultTab(mAdapter.getData())
    }
}
