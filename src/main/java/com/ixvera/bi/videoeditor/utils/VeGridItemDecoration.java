package com.ixvera.bi.videoeditor.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.jetbrains.annotations.NotNull;

/**
 * Item decoration for RecyclerView which should be used with GridLayoutManager, Both LTR & RTL are
 * supported.
 */
public class VeGridItemDecoration extends RecyclerView.ItemDecoration {

  /**
   * horizontal spacing in pixel
   */
  private int horizontalSpacing;

  /**
   * vertical spacing in pixel
   */
  private int verticalSpacing;

  /**
   * number of header items, which will be ignored when grid layout
   */
  private int headerCount;

  /**
   * include edge spacing
   */
  private boolean includeEdge;

  private boolean isReverseLayout;

  private boolean isRtl;

  public VeGridItemDecoration(int horizontalSpacing, int verticalSpacing) {
    this.horizontalSpacing = horizontalSpacing;
    this.verticalSpacing = verticalSpacing;
  }

  @Override
  public void getItemOffsets(@NotNull Rect outRect, @NotNull View view,
      RecyclerView parent, @NotNull RecyclerView.State state) {
    // Headers take the first positions; the grid column is counted from the first item after them.
    int position = parent.getChildLayoutPosition(view);
    if (position < headerCount) {
      // ignore header view, that view may have a special layout, set no offset.
      return;
    }

    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    int spanCount = -1;
    if (layoutManager instanceof GridLayoutManager) {
      spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
      spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
    }
    // Any layout manager other than the two grid types leaves spanCount at -1, and such items get
    // no offsets.
    if (spanCount < 0) {
      // can't get the span account , set no offset.
      return;
    }
    final int position2 = position  - headerCount;
    // Assumes items fill the columns in order, one row after another.
    int columnPosition = position2 % spanCount;
    if (isReverseLayout) {
      columnPosition = spanCount - 1 - columnPosition;
    }

    // With edges, the first row gets a top gap and every row gets a bottom gap. Without edges,
    // only rows after the first get a top gap.
    if (includeEdge) {
      //每个按钮上下两端有空间,左右边开始与结尾同样间距
      if (position2 < spanCount) {
        outRect.top = verticalSpacing;
      }
      outRect.bottom = verticalSpacing;

    } else {
      //不包含边缘,则顶端也没有间距
      if (position2 >= spanCount) {
        outRect.top = verticalSpacing;

      }
    }
    if (isRtl) {
      // set left rect
      outRect.left =
          horizontalSpacing - columnPosition * horizontalSpacing / spanCount;
      // set right rect
      outRect.right = (columnPosition + 1) * horizontalSpacing / spanCount;
    } else {
      // set left rect
      outRect.left = columnPosition * horizontalSpacing / spanCount;
      // set right rect
      outRect.right =
          horizontalSpacing - (columnPosition + 1) * horizontalSpacing / spanCount;
    }
  }
}
