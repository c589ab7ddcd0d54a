/*
 * Shrinks a view by about 5 dp on its longer side while pressed, and restores full scale on
 * release or cancel.
 */
package com.ixvera.ailove.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击时缩放的触摸事件
 */

public class PressScaleTouchListener implements View.OnTouchListener {
    /**
     * Static, so it is computed once from the first pressed view's density and shared by every
     * instance.
     */
    private static float pressScale = -1;

    private void resetViewScale(View v) {
        v.setScaleX(1.0f);
        v.setScaleY(1.0f);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 缩小
                if (v.getWidth() > 0 && v.getHeight() > 0) {
                    if (pressScale < 0) {
                        pressScale = 5f * v.getResources().getDisplayMetrics().density;
                    }

                    float maxSize = Math.max(v.getWidth(), v.getHeight());
                    // At density 3 the amount is 15 px, so a 300 x 150 view scales to 1 - 15/300 =
                    // 0.95.
                    v.setScaleX(1f - pressScale / maxSize);
                    v.setScaleY(1f - pressScale / maxSize);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                resetViewScale(v);
                break;
            case MotionEvent.ACTION_UP:
                resetViewScale(v);
                break;
        }

        // Returning false lets the view still handle the touch and its click.
        return false;
    }
}
