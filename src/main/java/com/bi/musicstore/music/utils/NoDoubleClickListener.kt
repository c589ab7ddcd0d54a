package com.bi.musicstore.music.utils

import android.os.SystemClock
import android.view.View

/**
 * Click listener that ignores clicks following the previous one too quickly.
 */
abstract class NoDoubleClickListener : View.OnClickListener {

    companion object {
        private const val MIN_CLICK_DELAY_TIME = 800
    }

    /**
     * Per listener instance; starts at 0, so the first click passes once uptime exceeds 800 ms.
     */
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val currentTime = SystemClock.elapsedRealtime()
        // Only accepted clicks reset the timer, so ignored clicks do not extend the window.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = SystemClock.elapsedRealtime()
            onNoDoubleClick(v)
        }
    }

    /**
     * Called for a click that is not a double click.
     *
     * @param v
     * the clicked view
     */
    protected open fun onNoDoubleClick(v: View) {}
}
