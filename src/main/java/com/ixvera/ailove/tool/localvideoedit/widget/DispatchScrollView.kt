/*
 * A ScrollView whose touch handling can be switched off with setScrollable, plus a public
 * Int-keyed view map for callers to fill.
 */
package com.ixvera.ailove.tool.localvideoedit.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView

class DispatchScrollView(context: Context?, attrs: AttributeSet?) :
    ScrollView(context, attrs) {


    @JvmField
    var viewMap: MutableMap<Int, View> = mutableMapOf()
    // 是否可以滚动
    private var scrollable = true
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // When scrolling is disabled, returning false skips ScrollView's own touch handling, so
        // drags do not scroll this view.
        if (scrollable) {
            return super.onTouchEvent(ev)
        }
        return false
    }

    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
    }

}
