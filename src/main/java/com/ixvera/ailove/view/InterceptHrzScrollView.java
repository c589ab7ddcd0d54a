/*
 * Horizontal scroller that keeps a flag saying whether a finger is currently down on it, and
 * passes every touch event on unchanged.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class InterceptHrzScrollView extends HorizontalScrollView {

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; false before the first touch.
     */
    private boolean touching=false;

    public InterceptHrzScrollView(Context context) {
        this(context, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public InterceptHrzScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
}
