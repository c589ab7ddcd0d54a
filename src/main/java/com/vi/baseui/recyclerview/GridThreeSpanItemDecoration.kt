/*
 * Gives items in a three-column GridLayoutManager side insets that keep all columns the same
 * width, adds spacing above and below, and logs the resulting insets.
 */
package com.vi.baseui.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import logging.Logger

/**
 *
 * @Description 三列等分item间距分隔器
 */
class GridThreeSpanItemDecoration(spacing: Int) : RecyclerView.ItemDecoration() {

    private var spacing: Int = spacing

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        (view.layoutParams as? GridLayoutManager.LayoutParams)?.let {
            // Each column gets 4/3 of spacing in side insets in total, so the widths stay equal,
            // and neighbours end up 2×spacing apart: spacing 9 gives right 12, then left 6 and
            // right 6, then left 12.
            when (it.spanIndex) {
                0 -> {
                    outRect.right = spacing * 4 / 3
                }
                1 -> {
                    outRect.left = spacing / 3 * 2
                    outRect.right = spacing / 3 * 2
                }
                2 -> {
                    outRect.left = spacing * 4 / 3
                }
            }
            outRect.top = spacing
            outRect.bottom = spacing
        }
        Logger.debug("GridThreeSpanItemDecoration", "top: ${outRect.top}, bottom: ${outRect.bottom}, left: ${outRect.left}, right: ${outRect.right}")
    }
}
