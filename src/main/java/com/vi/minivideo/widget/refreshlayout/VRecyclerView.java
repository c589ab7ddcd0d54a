/*
 * A RecyclerView that reports visible and fully visible position ranges to optional listeners when
 * scrolling stops or after a jump to position 0. It also turns the accumulated vertical scroll
 * into an alpha value from 0 to 255. scrollOffset is the state these parts share: onScrolled adds
 * each dy to it and maps the sum to alpha, scrollToPosition(0) resets it, and getScrollPosition
 * forces alpha to 0 whenever position 0 is the first visible item. Touch interception is limited
 * to gestures the base class would intercept and that a GestureDetector judges mostly vertical.
 */
package com.vi.minivideo.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class VRecyclerView extends RecyclerView {
    private GestureDetector gestureDetector;
    private ScrollAlphaChangeListener scrollAlphaChangeListener;
    private ScrollCompletePositionListener scrollCompletePositionListener;
    private ScrollPositionListener scrollPositionListener;
    /**
     * Running sum of every dy passed to onScrolled; scrollToPosition(0) is the only place it is
     * reset.
     */
    private int scrollOffset = 0;

    /**
     * setLimitHeight is queried on every scroll and gives the offset at which alpha reaches 255;
     * onAlphaChange receives values from 0 to 255.
     */
    public interface ScrollAlphaChangeListener {
        void onAlphaChange(int alpha);

        int setLimitHeight();
    }

    public interface ScrollCompletePositionListener {
        void onScrollCompletePositionChanged(int startPosition, int endPosition);
    }

    public interface ScrollPositionListener {
        void onScrollPositionChanged(int startPosition, int endPosition);
    }

    public VRecyclerView(Context context) {
        super(context);
        initGestureDetector(context);
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    public VRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector(context);
    }

    private void initGestureDetector(Context context) {
        // Only intercept mostly vertical scrolls
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // True only when the vertical step is larger than the horizontal one, e.g.
                // distanceX 3, distanceY 10 counts as vertical.
                return Math.abs(distanceY) > Math.abs(distanceX);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Because && short-circuits, the detector is fed only those events for which the base
        // class already chose to intercept.
        return super.onInterceptTouchEvent(motionEvent) && this.gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * Smallest per-span position, e.g. {4, 2, 7} gives 2; needs a non-empty array.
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
     * Largest per-span position, e.g. {4, 9, 7} gives 9.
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
        // State 0 is the idle state, so ranges are reported once scrolling stops.
        if (state == 0) {
            getScrollCompletePosition();
            getScrollPosition();
        }
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // At position 0 the offset is cleared, and listeners are told straight away instead of
        // waiting for an idle state change.
        if (position == 0) {
            this.scrollOffset = 0;
            getScrollCompletePosition();
            getScrollPosition();
        }
    }

    public void setScrollPositionListener(ScrollPositionListener scrollPositionListener) {
        this.scrollPositionListener = scrollPositionListener;
    }

    public void setScrollAlphaChangeListener(ScrollAlphaChangeListener scrollAlphaChangeListener) {
        this.scrollAlphaChangeListener = scrollAlphaChangeListener;
    }

    /**
     * Maps the running offset to alpha: an offset of 0 or less gives 0, an offset above
     * limitHeight gives 255, and values in between scale linearly, e.g. limit 400 and offset 100
     * give (100/400)*255 = 63.75, truncated to 63. A limit of 0 or less sends every positive
     * offset to 255, so the division is never by zero.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        ScrollAlphaChangeListener scrollAlphaChangeListener = this.scrollAlphaChangeListener;
        if (scrollAlphaChangeListener == null) {
            return;
        }
        int limitHeight = scrollAlphaChangeListener.setLimitHeight();
        int i = this.scrollOffset + dy;
        this.scrollOffset = i;
        if (i <= 0) {
            this.scrollAlphaChangeListener.onAlphaChange(0);
        } else if (i <= limitHeight && i > 0) {
            this.scrollAlphaChangeListener.onAlphaChange((int) (((float) i / limitHeight) * 255.0f));
        } else {
            this.scrollAlphaChangeListener.onAlphaChange(255);
        }
    }

    public void setScrollCompletePositionListener(ScrollCompletePositionListener scrollCompletePositionListener) {
        this.scrollCompletePositionListener = scrollCompletePositionListener;
    }

    /**
     * Runs when either listener is set because the alpha listener also depends on the first
     * visible position.
     */
    private void getScrollPosition() {
        int endPosition;
        int startPosition;
        if (this.scrollPositionListener == null && this.scrollAlphaChangeListener == null) {
            return;
        }
        if (getLayoutManager() instanceof GridLayoutManager) {
            startPosition = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
            endPosition = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // One position per span; the lowest first and the highest last give the overall range.
            int[] startSpan = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
            ((StaggeredGridLayoutManager) getLayoutManager()).findFirstVisibleItemPositions(startSpan);
            int[] endSpan = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
            ((StaggeredGridLayoutManager) getLayoutManager()).findLastVisibleItemPositions(endSpan);
            startPosition = findMinPosition(startSpan);
            endPosition = findMaxPosition(endSpan);
        } else {
            startPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
            endPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        }
        ScrollPositionListener scrollPositionListener = this.scrollPositionListener;
        if (scrollPositionListener != null) {
            scrollPositionListener.onScrollPositionChanged(startPosition, endPosition);
        }
        // When item 0 is at least partly visible, alpha is forced to 0, overriding the value
        // onScrolled last derived from scrollOffset.
        if (startPosition == 0) {
            ScrollAlphaChangeListener scrollAlphaChangeListener = this.scrollAlphaChangeListener;
            if (scrollAlphaChangeListener != null) {
                scrollAlphaChangeListener.onAlphaChange(0);
            }
        }
    }

    /**
     * Fully visible range only; either bound can be RecyclerView.NO_POSITION (-1) when no item
     * fits entirely on screen.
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
            scrollCompletePositionListener.onScrollCompletePositionChanged(startPosition, endPosition);
        }
    }
}
