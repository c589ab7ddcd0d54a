package com.ixvera.ailove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that never takes a touch away from its children: it scrolls only on the
 * touches they leave unhandled, so taps on its rows always reach them.
 */
public class DisInterceptNestedScrollView extends NestedScrollView {

    public DisInterceptNestedScrollView(Context context) {
        super(context);
    }

    public DisInterceptNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisInterceptNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
