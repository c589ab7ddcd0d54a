/*
 * A RecyclerView that reports position ranges to optional listeners each time scrolling comes to
 * rest: one listener gets the range of visible positions and the other gets the range of
 * completely visible positions. onScrollStateChanged runs both lookups, completely visible first.
 * Each lookup chooses its query by layout manager type. Grid and linear managers give first and
 * last positions directly, while staggered grids give one position per span, which findMinPosition
 * and findMaxPosition reduce. A lookup does nothing while its listener field is null.
 */
package com.vi.minivideo.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ScrollPositionRecyclerView extends RecyclerView {
    private ScrollCompletePositionListener scrollCompletePositionListener;
    private ScrollPositionListener scrollPositionListener;

    public ScrollPositionRecyclerView(Context context) {
        super(context);
    }

    public ScrollPositionRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollPositionRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the smallest entry of a per-span array and serves as the staggered start position,
     * e.g. {4, 2, 7} gives 2; positions[0] seeds the scan, so the array needs at least one
     * element.
     */
    private int findMinPosition(int[] positions) {
        int minPosition = positions[0];
        for (int value : positions) {
            if (value < minPosition) {
                minPosition = value;
            }
        }
        return minPosition;
    }

    /**
     * Returns the largest entry of a per-span array and serves as the staggered end position, e.g.
     * {4, 9, 7} gives 9.
     */
    private int findMaxPosition(int[] positions) {
        int maxPosition = positions[0];
        for (int value : positions) {
            if (value > maxPosition) {
                maxPosition = value;
            }
        }
        return maxPosition;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so listeners hear once per stop rather than
        // on every scrolled frame.
        if (state == 0) {
            getScrollCompletePosition();
            getScrollPosition();
        }
    }

    /**
     * Only delegates; a programmatic jump sends no callbacks unless it also leads to an idle state
     * change.
     */
    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
    }

    public void setScrollPositionListener(ScrollPositionListener scrollPositionListener) {
        this.scrollPositionListener = scrollPositionListener;
    }

    public void setScrollCompletePositionListener(ScrollCompletePositionListener scrollCompletePositionListener) {
        this.scrollCompletePositionListener = scrollCompletePositionListener;
    }

    public interface ScrollPositionListener {
        void onScrollPositionChanged(int startPosition, int endPosition);
    }

    public interface ScrollCompletePositionListener {
        void onScrollCompletePositionChanged(int startPosition, int endPosition);
    }

    /**
     * Reports the first and last positions that are at least partly on screen; the layout manager
     * must be a LinearLayoutManager (GridLayoutManager included) or a StaggeredGridLayoutManager.
     */
    private void getScrollPosition() {
        int endPosition;
        int startPosition;
        if (this.scrollPositionListener == null) {
            return;
        }
        if (getLayoutManager() instanceof GridLayoutManager) {
            startPosition = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
            endPosition = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // A staggered grid keeps one first and one last position per span, so arrays sized to
            // the span count receive them before reduction to one range.
            int[] startSpan = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
            ((StaggeredGridLayoutManager) getLayoutManager()).findFirstVisibleItemPositions(startSpan);
            int[] endSpan = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
            ((StaggeredGridLayoutManager) getLayoutManager()).findLastVisibleItemPositions(endSpan);
            startPosition = findMinPosition(startSpan);
            endPosition = findMaxPosition(endSpan);
        } else {
            // GridLayoutManager is a LinearLayoutManager subclass and is already handled above, so
            // this branch serves plain linear lists.
            startPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
            endPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        }
        ScrollPositionListener scrollPositionListener = this.scrollPositionListener;
        if (scrollPositionListener != null) {
            // Only the end position is logged.
            Log.i("scrollPositionListener", "scrollPositionListener" + endPosition);
            this.scrollPositionListener.onScrollPositionChanged(startPosition, endPosition);
        }
    }

    /**
     * Same as getScrollPosition but counts only items fully on screen; either bound can be
     * RecyclerView.NO_POSITION (-1) when no item fits entirely.
     */
    private void getScrollCompletePosition() {
        if (this.scrollCompletePositionListener == null) {
            return;
        }
        int startPosition = 0;
        int endPosition = 0;
        if (getLayoutManager() instanceof GridLayoutManager) {
            startPosition = ((GridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            endPosition = ((GridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            int[] startSpan = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
            ((StaggeredGridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPositions(startSpan);
            int[] endSpan = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
            ((StaggeredGridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPositions(endSpan);
            startPosition = findMinPosition(startSpan);
            endPosition = findMaxPosition(endSpan);
        } else {
            startPosition = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            endPosition = ((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
        }
        ScrollCompletePositionListener scrollCompletePositionListener = this.scrollCompletePositionListener;
        if (scrollCompletePositionListener != null) {
            Log.i("scrollPositionListener", "scrollPositionListener" + endPosition);
            this.scrollCompletePositionListener.onScrollCompletePositionChanged(startPosition, endPosition);
        }
    }
}
