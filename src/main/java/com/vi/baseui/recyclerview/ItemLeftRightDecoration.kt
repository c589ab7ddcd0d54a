/*
 * Puts the same spacing on the left and right of every item, so items side by side sit 2×spacing
 * apart.
 */
package com.vi.baseui.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * @Description 左右间距item装饰器
 */
class ItemLeftRightDecoration(spacing: Int = 0) : RecyclerView.ItemDecoration() {

    private var spacing: Int = spacing

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.apply {
            right = spacing
            left = spacing
        }
    }
}
