/*
 * Shows centered text toasts built from the toast_no_image layout, reusing one static Toast. The
 * Context comes from setContext or, when unset, lazily from BasicConfig's app context, and every
 * new Toast passes through SafeToast.makeSafe. showTimedToast, also reached through
 * showToastResource with LENGTH_LONG, skips showing within a window after its last show. showToast
 * and showToastWithDuration show on every call and do not touch lastShowTime.
 */
package com.vi.baseui.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vi.baseui.R;
import com.yy.mobile.config.BasicConfig;

/**
 * 文字的toast显示在屏幕中央
 */
public class ToastHelper {

    private static Context context;
    private static Toast toast;
    private static long lastShowTime;//上次toast显示时间(频繁弹吐司防止挤压)

    /**
     * 显示toast
     * @param duration Toast.LENGTH_SHORT的0或Toast.LENGTH_LONG的1
     */
    public static void showTimedToast(int res, int duration) {
        // Parses as toast == null || (view != null && view has no parent): a toast whose view is
        // attached is reused with only its text changed, and otherwise a new toast is built.
        if (toast == null || toast.getView() != null && toast.getView().getParent() == null) {
            if (context == null) {
                setContext(BasicConfig.getInstance().getAppContext());
            }
            toast = SafeToast.makeSafe(new Toast(context));
            View view = LayoutInflater.from(context).inflate(R.layout.toast_no_image, null);
            toast.setView(view);
        }
        TextView tv = (toast.getView().findViewById(R.id.tv_content));
        tv.setText(res);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        long curTime = System.currentTimeMillis();
        long interval = 2500;//最长吐司显示时间
        if (Toast.LENGTH_LONG == duration){
            interval = 3500;
        }
        // Example: a long toast is shown at 10000 ms and another call comes at 12000 ms. Since
        // 2000 is not over 3500, show is skipped, though the shared toast's text and duration were
        // already changed.
        if(curTime - lastShowTime > interval){
            toast.show();
            lastShowTime = curTime;
        }

    }

    /**
     * 自定义文字toast
     * @param text 文字内容
     */
    public static void showToast(String text) {
        // Unlike showTimedToast, this reuses the existing toast whatever its view's state.
        if (toast == null) {
            if (context == null) {
                setContext(BasicConfig.getInstance().getAppContext());
            }
            toast = SafeToast.makeSafe(new Toast(context));
            View view = LayoutInflater.from(context).inflate(R.layout.toast_no_image, null);
            toast.setView(view);
        }
        ((TextView) (toast.getView().findViewById(R.id.tv_content))).setText(text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 自定义时长以及文字toast
     * @param text 文字内容
     * @param duration 显示时长
     */
    public static void showToastWithDuration(String text, int duration) {
        if (toast == null) {
            if (context == null) {
                setContext(BasicConfig.getInstance().getAppContext());
            }
            toast = SafeToast.makeSafe(new Toast(context));
            View view = LayoutInflater.from(context).inflate(R.layout.toast_no_image, null);
            toast.setView(view);
        }
        ((TextView) (toast.getView().findViewById(R.id.tv_content))).setText(text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.show();
    }

    public static void setContext(Context context) {
        ToastHelper.context = context;
    }

    public static void showToastResource(int resId) {
        showTimedToast(resId,Toast.LENGTH_LONG);
    }

}
