/*
 * Shows a short text message, with an optional icon, as a toast-like PopupWindow centered over an
 * Activity's decor view, and closes it after 6000 ms. Each showTip first dismisses the current tip
 * and cancels its pending auto-dismiss, then builds a new popup from layout_prompt.
 * dismissTipRunnable and dismissTip both clear tipPopup, so each instance holds at most one tip at
 * a time. The Handler binds to the Looper of the thread that constructs the object, so that thread
 * must have one.
 */
package com.vi.baseui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vi.baseui.R;
import com.yy.mobile.util.log.MLog;

import logging.Logger;

public class PromptUtil {
    private PopupWindow tipPopup = null; // 这里是通过PopupWindow实现的toast显示
    private Handler handler = new Handler();

    // 通过PopupWindow显示提示
    private void showTip(
            final Activity activity,
            final String message,
            final int iconId,
            final int gravity,
            final int x,
            final int y) {

        if (activity == null) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }
        MLog.debug("PromptUtil", "showTip message=" + message);
        // 先关闭toast 再重新创建
        dismissTip();
        if (tipPopup == null) {
            tipPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            tipPopup.setOutsideTouchable(false);
            // Not touchable, so the tip takes no touch events.
            tipPopup.setTouchable(false);
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_prompt, null);
        tipPopup.setContentView(layout);
        TextView content = layout.findViewById(R.id.tv_content);
        content.setText(message);
        // 图标展示
        ImageView tvIcon = layout.findViewById(R.id.tv_icon);
        // An iconId of 0 means no icon, and INVISIBLE keeps the icon's space in the layout.
        if (iconId != 0) {
            tvIcon.setImageResource(iconId);
            tvIcon.setVisibility(View.VISIBLE);
        } else {
            tvIcon.setVisibility(View.INVISIBLE);
        }
        // When the window is GONE, the popup is left configured but not shown, and no auto-dismiss
        // is scheduled.
        if (activity.getWindow().getDecorView().getWindowVisibility() == View.GONE) {
            // 窗口不可见时不显示
            return;
        }
        tipPopup.showAtLocation(activity.getWindow().getDecorView(), gravity, x, y);
        // 2000 * 3 = 6000 ms on screen.
        handler.postDelayed(
                dismissTipRunnable, 2000 * 3); // 显示时间
    }

    /**
     * Auto-dismiss step: a failure in dismiss is logged, and tipPopup is cleared in finally either
     * way, so the next showTip starts fresh.
     */
    private Runnable dismissTipRunnable =
            new Runnable() {
                public void run() {
                    if (tipPopup == null) {
                        return;
                    }
                    MLog.debug("PromptUtil", "dismissTipRunnable");
                    try {
                        if (tipPopup.isShowing()) {
                            tipPopup.dismiss();
                        }
                    } catch (Exception igore) {
                        Logger.errorWithThrowable("PromptUtil", "dismissTipRunnable error", igore);
                    } finally {
                        tipPopup = null;
                    }
                }
            };

    public void dismissTip() {
        if (tipPopup == null) {
            return;
        }
        MLog.debug("PromptUtil", "dismissTip");
        // Removing the pending runnable first stops an earlier tip's timer from closing the next
        // tip early.
        handler.removeCallbacks(dismissTipRunnable);
        tipPopup.dismiss();
        tipPopup = null;
    }

    public void showTipMessage(Activity activity, String message) {
        if (activity == null) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }
        showTip(activity, message, 0, Gravity.CENTER, 0, 0);
    }

    public void showTipWithIcon(Activity activity, String message, int iconId) {
        if (activity == null) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }
        showTip(activity, message, iconId, Gravity.CENTER, 0, 0);
    }
}
