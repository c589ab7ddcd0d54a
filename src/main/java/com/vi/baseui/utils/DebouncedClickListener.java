/*
 * Per instance, passes a click to onDebouncedClick only if more than 800 ms have passed since the
 * last accepted click, and otherwise calls onRapidClick.
 */
package com.vi.baseui.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private static final long DEBOUNCE_INTERVAL = 800; // 防抖间隔 ms
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        // Rejected clicks leave lastClickTime alone: with a click accepted at 5000, one at 5500 is
        // rapid and one at 5900 is accepted.
        if (currentTime - lastClickTime > DEBOUNCE_INTERVAL) {
            onDebouncedClick(v);
            lastClickTime = currentTime;
        } else {
            onRapidClick();
        }
    }

    // 重复点击时触发
    protected void onRapidClick(){}

    // 正常点击时触发
    protected void onDebouncedClick(View v) {

    }

}
