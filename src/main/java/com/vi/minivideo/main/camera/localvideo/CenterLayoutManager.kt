/*
 * A LinearLayoutManager whose smooth scroll brings the target item's center to the center of the
 * RecyclerView's visible area, instead of just scrolling it into view. smoothScrollToPosition
 * builds a fresh CenterSmoothScroller for each request, and that scroller overrides both the
 * offset it aims for and how fast it moves.
 */
package com.vi.minivideo.main.camera.localvideo

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * 平滑滚动时将目标项居中放置
 */
class CenterLayoutManager : LinearLayoutManager {

    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            // Returns the shift that puts the view's midpoint on the box's midpoint and ignores
            // snapPreference; e.g. box 0..1000 and view 100..300 give 500 - 200 = 300.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }
    
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            // Milliseconds per pixel shrink as screen density grows: densityDpi 400 gives 0.25 ms,
            // while missing metrics fall back to 100 / 25 = 4 ms.
            return 100f / (displayMetrics?.densityDpi ?: 25)
        }
    }

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        // The !! throws if no RecyclerView is passed, since the scroller needs its context.
        val smoothScroller = CenterSmoothScroller(recyclerView!!.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
}
