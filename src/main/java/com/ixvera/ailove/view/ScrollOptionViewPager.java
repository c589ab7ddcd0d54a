/*
 * ViewPager whose swipe paging can be switched off at run time.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ScrollOptionViewPager extends ViewPager {

    private boolean scrollable = true;

    public ScrollOptionViewPager(Context context) {
        this(context, null);
    }

    public ScrollOptionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getScrollable () {
       return scrollable;
    }

    @Override
    public boolean onTouchEvent (MotionEvent ev) {
        // When disabled, both touch handlers return false without calling the pager, so it never
        // starts a drag and touches go to its children; setting the page from code still works.
        return scrollable && super.onTouchEvent(ev);

    }

    @Override
    public boolean onInterceptTouchEvent (MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    public void setScrollable (boolean scrollable) {
        this.scrollable = scrollable;
    }

}
