/*
 * Tells a short tap from a long press on a view. ACTION_DOWN schedules longPressRunnable 400 ms
 * later on the main looper; if it runs, it sets longPressed and calls onLongPress. ACTION_UP or
 * ACTION_CANCEL then ends a long press through onLongPressEnd. A release under 400 ms instead
 * cancels the pending runnable and calls onShortTap.
 */
package com.vi.minivideo.main.camera.record.touch;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.vi.basesdk.util.ClickUtil;

/**
 * @Description: 判断长按和短按的监听类
 * longPressRunnable中调用onLongPress即长按触发方法
 * UP_ACTION的时候进行判断，如果不在长按状态且按下到抬起的时间小于LONG_CLICK_TIME则为短按，触发onShortTap方法，
 * 若处于长按状态，则先移除longPressRunnable，再触发onLongPressEnd方法。
 */
public abstract class LongPressTouchListener implements View.OnTouchListener {
    // 长按时间阈值,大于等于400ms即为长按
    private static final int LONG_CLICK_TIME = 400;
    // 是否正在长按
    private boolean longPressed;
    // 用于延时触发长按
    private Handler handler = new Handler(Looper.getMainLooper());
    // 按下的时间
    private long pressTime;


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for every event keeps this listener receiving the rest of the gesture,
        // including UP and CANCEL.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                handler.postDelayed(longPressRunnable, LONG_CLICK_TIME);
                break;
            case MotionEvent.ACTION_UP:
                // Example: DOWN at t=1000 and UP at t=1250 gives 250 ms, which is below 400, so it
                // counts as a short tap.
                long duration = System.currentTimeMillis() - pressTime;
                // 当前不在长按状态，且按住时间小于阈值则视为短按
                if (!longPressed && duration < LONG_CLICK_TIME) {
                    // 移除长按判定，并过滤快速重复点击
                    handler.removeCallbacks(longPressRunnable);
                    if (!ClickUtil.isFastClick()) {
                        onShortTap();
                    }
                } else if (longPressed) {
                    handler.removeCallbacks(longPressRunnable);
                    onLongPressEnd();
                }
                longPressed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // 手势被取消：移除长按判定，若已处于长按状态则结束长按
                handler.removeCallbacks(longPressRunnable);
                if (longPressed) {
                    onLongPressEnd();
                }
                longPressed = false;
                break;
        }
        return true;
    }

    /**
     * 判定为长按后执行
     */
    protected abstract void onLongPress();

    /**
     * 长按结束
     */
    protected abstract void onLongPressEnd();

    /**
     * 短按
     */
    protected abstract void onShortTap();


    protected Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is set before onLongPress, so a later UP or CANCEL knows to call
            // onLongPressEnd.
            longPressed = true;
            onLongPress();
        }
    };
}
