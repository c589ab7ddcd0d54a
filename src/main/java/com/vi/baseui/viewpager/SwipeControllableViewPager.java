/*
 * A ViewPager whose paging is off until setSwipeEnabled(true); while it is off, both touch
 * handlers return false so touches pass through. While it is on, each down seen during
 * interception is first reported to an optional OnTouchDownListener. Secondary pointer down and up
 * actions are consumed before ViewPager sees them, and exceptions from ViewPager's handlers are
 * logged and reported as unhandled.
 */
package com.vi.baseui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.yy.mobile.util.log.MLog;

/**
 * 控制ViewPager全部滑动
 */

public class SwipeControllableViewPager extends ViewPager {
    /**
     * Starts false, so a new pager does not page by touch until it is enabled.
     */
    private boolean swipeEnabled = false;

    public SwipeControllableViewPager(Context context){
        this(context,null);
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!swipeEnabled) return swipeEnabled;
        // Reported from interception, which sees the down before any child can take it.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            if(touchDownListener != null){
                touchDownListener.onTouchDown(ev);
            }
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            MLog.error("SwipeControllableViewPager","onInterceptTouchEvent error",e);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!swipeEnabled) return swipeEnabled;
        // Only pointer actions whose pointer index is 0 equal these constants, so those at other
        // indexes still reach ViewPager.
        if (ev.getAction() == MotionEvent.ACTION_POINTER_DOWN || ev.getAction() ==  MotionEvent.ACTION_POINTER_UP) {
            return true;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            MLog.error("SwipeControllableViewPager","onTouchEvent error",e);
        }
        return false;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        MLog.info("SwipeControllableViewPager","setSwipeEnabled =" + swipeEnabled);
        this.swipeEnabled = swipeEnabled;
    }

    public SwipeControllableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getSwipeEnabled() {
        return swipeEnabled;
    }

    public interface OnTouchDownListener{
        void onTouchDown(MotionEvent ev);
    }

    private OnTouchDownListener touchDownListener;

    public void setOnTouchDownListener(OnTouchDownListener listener){
        this.touchDownListener = listener;
    }
}
