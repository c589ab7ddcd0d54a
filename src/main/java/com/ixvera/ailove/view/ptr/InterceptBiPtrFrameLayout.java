/*
 * Pull-to-refresh layout that lets a child turn off pull handling. While a child has asked for no
 * interception, touch events bypass PtrFrameLayout's gesture logic. That request is dropped on
 * every finger-up.
 */
package com.ixvera.ailove.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InterceptBiPtrFrameLayout extends BiPtrFrameLayout {

    private boolean intercepting = false;

    public InterceptBiPtrFrameLayout(Context context) {
        this(context, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Because the request is cleared before the choice below, the up event itself goes through
        // PtrFrameLayout's dispatch, and the next gesture starts with interception allowed.
        if (event.getAction() == MotionEvent.ACTION_UP) requestDisallowInterceptTouchEvent(false);
        // While a child has disallowed interception, events go to ViewGroup's own dispatch instead
        // of PtrFrameLayout's.
        return intercepting ? dispatchTouchEventSupper(event) : super.dispatchTouchEvent(event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Records the child's request before passing it up the view tree as usual.
        intercepting = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public InterceptBiPtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptBiPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

}
