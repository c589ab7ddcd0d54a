/*
 * A frame layout that can be switched to take every touch event away from its children. While the
 * flag is set, each event is intercepted here and handled by this layout's own touch handling;
 * when it is cleared, the framework's default interception applies.
 */
package com.yy.mobile.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchInterceptRelativeLayout extends FrameLayout {
    /**
     * Off by default, so children receive touches until a caller turns interception on.
     */
    private boolean mIsInterceptTouch = false;

    public TouchInterceptRelativeLayout(Context context) {
        super(context);
    }

    public TouchInterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TouchInterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setInterceptTouch(boolean isInterceptTouch) {
        this.mIsInterceptTouch = isInterceptTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.mIsInterceptTouch) {
            // Returning true sends the current and later events of the gesture to this layout, and
            // children get a cancel.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
