/*
 * Horizontal scroller that keeps ancestor views from intercepting its touch gestures. It claims
 * the gesture when a finger goes down and gives the claim back when the gesture ends or is
 * cancelled. Every event then goes on to the normal scrolling logic.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class InterceptHorizontalScrollView extends HorizontalScrollView {

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // getAction is compared unmasked, so secondary-pointer events match no case and pass
        // straight through.
        switch(ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                try
                {
                    //通知父组件不要拦截事件
                    requestDisallowInterceptTouchEvent(true);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            // Both a normal lift and a cancel end the gesture, so either one must let ancestors
            // intercept again.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                try
                {
                    //通知父组件可以拦截事件
                    requestDisallowInterceptTouchEvent(false);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public InterceptHorizontalScrollView(Context context)
    {
        super(context);
    }

    public InterceptHorizontalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public InterceptHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
