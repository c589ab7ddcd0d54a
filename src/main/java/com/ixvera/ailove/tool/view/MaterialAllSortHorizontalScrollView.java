/*
 * A horizontal scroll view that records whether a finger is currently down on it, exposed through
 * isTouching, while passing every touch event on to normal scrolling unchanged.
 */
package com.ixvera.ailove.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.dralavo.commonutil.util.LogUtil;

public class MaterialAllSortHorizontalScrollView extends HorizontalScrollView {
    private boolean touching = false;
    private int lastX;
    private int lastY;

    public MaterialAllSortHorizontalScrollView(Context context) {
        this(context, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The flag is set on ACTION_DOWN and cleared on both ACTION_UP and ACTION_CANCEL, so an
        // interrupted gesture does not leave it stuck true; moves do not change it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();
                touching = true;

                LogUtil.debug("ACTION_DOWN");
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                LogUtil.debug("ACTION_UP");
                break;

            case MotionEvent.ACTION_MOVE:
            default:
                break;
        }
        lastX = (int) ev.getRawX();
        lastY = (int) ev.getRawY();
        // Always delegates to the superclass, so the tracking never consumes or alters the
        // gesture.
        return super.dispatchTouchEvent(ev);
    }

    public boolean isTouching() {
        return touching;
    }

    public MaterialAllSortHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
