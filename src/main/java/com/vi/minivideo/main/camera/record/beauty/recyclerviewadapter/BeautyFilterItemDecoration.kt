/*
 * Gives every item in a RecyclerView horizontal spacing in pixels: the first item gets its own
 * left gap, and every item shares one right gap.
 */
package com.vi.minivideo.main.camera.record.beauty.recyclerviewadapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BeautyFilterItemDecoration(private val firstItemSpaceLeftPx: Int, private val spaceLeftPx: Int,
                                 private val spaceRightPx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view with no adapter position reports -1, so it gets the ordinary spacing.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = firstItemSpaceLeftPx
            outRect.right = spaceRightPx
        } else {
            outRect.left = spaceLeftPx
            outRect.right = spaceRightPx
        }
    }
}
