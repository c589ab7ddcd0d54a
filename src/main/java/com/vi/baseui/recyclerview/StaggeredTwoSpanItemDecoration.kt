/*
 * Spaces a two-column StaggeredGridLayoutManager: the left column gets spacing on its right and
 * the right column on its left, so the columns are 2×spacing apart. Each item also gets 2×spacing
 * below, which matches the vertical gap to the horizontal one.
 */
package com.vi.baseui.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * @Description 瀑布流设置空间
 */
class StaggeredTwoSpanItemDecoration(spacing: Int = 0) : RecyclerView.ItemDecoration() {

    private var spacing: Int = spacing

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.apply {
            when (spanIndex) {
                0 -> {
                    outRect.right = spacing
                }
                1 -> {
                    outRect.left = spacing
                }
            }
            outRect.bottom = spacing * 2
        }
    }
}
