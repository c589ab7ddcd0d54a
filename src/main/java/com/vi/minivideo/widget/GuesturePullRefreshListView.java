/*
 * A pull-to-refresh list view that builds a gesture detector whose listener treats a scroll as
 * vertical when its Y distance exceeds its X distance. Touch interception goes straight to the
 * base class.
 */
package com.vi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 能进行方向识别的刷新
 *
 */
public class GuesturePullRefreshListView extends PullToRefreshListView {

    private final GestureDetector gestureDetector;

    public GuesturePullRefreshListView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new ScrollDirectionListener());
    }

    public GuesturePullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ScrollDirectionListener());
    }

    class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX 3 and distanceY 8 give true; equal distances give false, so diagonal moves
            // count as horizontal.
            return (Math.abs(distanceY) > Math.abs(distanceX));
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }


}
