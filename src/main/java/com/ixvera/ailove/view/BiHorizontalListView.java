/*
 * Horizontal list that asks its ancestors not to intercept the gesture while a finger moves more
 * sideways than vertically, so it can scroll inside a parent that also handles horizontal swipes.
 * Touch positions are tracked in raw screen coordinates, and every event still goes on to the base
 * class.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dralavo.videocropper.view.HorizontalListView;

public class BiHorizontalListView extends HorizontalListView {
    private boolean isHorizontalDrag = false;
    private int lastTouchX;
    private int lastTouchY;

    public BiHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                isHorizontalDrag = true;
                break;
            case MotionEvent.ACTION_MOVE:
                //分别求出xy坐标滑动距离
                int distanceX = (int) event.getRawX() - lastTouchX;
                int distanceY = (int) event.getRawY() - lastTouchY;
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    //水平方向滑动，禁止viewpage滑动事件
                    requestDisallowInterceptTouchEvent(true);
                    isHorizontalDrag = true;
                } else {
                    //垂直方向滑动
                    isHorizontalDrag = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isHorizontalDrag = false;
                break;
        }
        // Saving the position after every event makes each move compare against the event just
        // before it, not against the down point.
        lastTouchX = (int) event.getRawX();
        lastTouchY = (int) event.getRawY();
        return super.dispatchTouchEvent(event);
    }
}
