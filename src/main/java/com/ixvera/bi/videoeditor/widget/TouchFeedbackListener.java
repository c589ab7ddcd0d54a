package com.ixvera.bi.videoeditor.widget;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 按下时半透明的触摸反馈, 不消费事件
 */
public class TouchFeedbackListener implements View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        return false;
    }
}
