/*
 * A LinearLayoutManager that catches exceptions thrown during layout and horizontal scrolling and
 * prints them instead of letting them crash. scrollVerticallyBy is not overridden, so vertical
 * scrolling still throws normally.
 */
package com.vi.musicphotoalbum

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 自定义LinearLayoutManager 解决下列异常
 * java.lang.IndexOutOfBoundsException: Inconsistency detected. Invalid view holder adapter positionViewHolder
 */
class MsFixLinearLayoutManager : LinearLayoutManager {

    constructor(
        context: Context?,
        @RecyclerView.Orientation orientation: Int,
        reverseLayout: Boolean
    ) : super(context, orientation, reverseLayout) {

    }

    constructor(
        context: Context?,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes){

    }
    /**
     * Any Throwable from the layout pass is caught, including errors as well as exceptions. The
     * pass then ends with whatever state super left behind.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * On an exception, this reports 0 pixels scrolled, so the RecyclerView treats the horizontal
     * scroll as not consumed.
     */
    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        return try {
            super.scrollHorizontallyBy(dx, recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }
}
