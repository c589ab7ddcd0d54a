/*
 * Spaces the items of a two-column grid or staggered list. Outer edges get the full spacing and
 * the gap between columns is split in half. A header at adapter position 0 gets no spacing at all.
 * When there is no header, the first row has no top gap.
 */
package com.ixvera.ailove.materiallibrary;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class SpacesItemDecorationRv extends RecyclerView.ItemDecoration {
    private int spacing;
    private int spanCount=0;

    public SpacesItemDecorationRv(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager =parent.getLayoutManager();
        // Span index is read from staggered-grid layout params.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams)
                view.getLayoutParams();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount=((GridLayoutManager)layoutManager).getSpanCount();
        }else if (layoutManager instanceof StaggeredGridLayoutManager){
            spanCount= ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        int spanIndex = lp.getSpanIndex();
        // With spacing 20, even spans get left 20 and right 10, odd spans get left 10 and right
        // 20, so the middle gap is 20, the same as the outer edges.
        if (spanIndex%2==0){
            outRect.left=spacing;
            outRect.right=spacing/2;
            outRect.top=spacing;
        }else {
            outRect.left=spacing/2;
            outRect.right=spacing;
            outRect.top=spacing;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof BaseQuickAdapter){
            if (parent.getChildAdapterPosition(view) == 0
                    &&((BaseQuickAdapter) adapter).getHeaderLayoutCount()>0) {
                outRect.left=0;
                outRect.right=0;
                outRect.top=0;
                outRect.bottom=0;
            }else {
                // spanCount stays at its last value, or 0 before it is set, when the layout
                // manager is neither grid type; at 0 this first-row check never matches.
                if (parent.getChildAdapterPosition(view) < spanCount&&((BaseQuickAdapter) adapter).getHeaderLayoutCount()==0) {
                    outRect.top = 0;
                }
            }
        }
    }
}
