/*
 * Static toast helper with two reusable toasts: a custom one that shows an icon beside text, and a
 * plain text toast. init must run first with the application; its mascot flag picks the layout and
 * the error, network-error and success icons, and only the first call has any effect. Each public
 * method funnels into postToast or postTextToast. These run the display step directly on the main
 * thread and otherwise post it through the main-looper handler. The display step cancels the
 * current toast, updates its content and posts show, so a new message replaces the old one instead
 * of queueing behind it.
 */
package com.ixvera.ailove.view;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvera.ailove.R;

public class ToastHelper {

    /**
     * Set once by init and never cleared; checkInit uses it to detect that the helper has not been
     * initialised.
     */
    private static Application application;
    /**
     * These defaults apply before init; init overwrites them according to the mascot flag.
     */
    private static int networkErrorIcon = R.drawable.bi_toast_error_face;
    private static int errorIcon = R.drawable.bi_toast_error_face;
    private static int successIcon = R.drawable.bi_toast_success_face;
    private static int toastLayout = R.layout.bi_toast_layout;
    private static boolean mascotMode;
    /**
     * Children of the custom toast's view, kept so later calls only swap the icon and text instead
     * of inflating again.
     */
    private static ImageView toastIcon;
    private static TextView toastText;
    private static Toast customToast;
    private static Toast textToast;
    /**
     * Created in init on the main looper. Off-main-thread calls and every deferred show go through
     * it, so init must come first.
     */
    private static  Handler handler;

    private static void checkInit() {
        if(null == application) {
            // The resource-ID variants and both display methods call this, so using them before
            // init throws a RuntimeException.
            throw new RuntimeException("BoxToast未初始化");
        }
    }

    /**
     * 显示普通错误提示
     *
     * @param messageResId 错误信息资源ID
     */
    public static void showError(int messageResId) {
        checkInit();
        String message = application.getResources().getString(messageResId);
        postToast(message, errorIcon, Toast.LENGTH_SHORT);
    }

    public static void init(Application app, boolean mascot) {
        // Later calls, even with a different mascot flag, are ignored, so the first caller fixes
        // the style for the whole process.
        if(null==application) {
            application = app;
            handler = new Handler(Looper.getMainLooper());
            mascotMode = mascot;
            toastLayout = mascot ? R.layout.bi_mascot_toast_layout : R.layout.bi_toast_layout;
            networkErrorIcon = mascot ? R.drawable.bi_mascot_toast_network_error : R.drawable.bi_toast_error_face;
            errorIcon = mascot ? R.drawable.bi_mascot_toast_error : R.drawable.bi_toast_error_face;
            successIcon = mascot ? R.drawable.bi_mascot_toast_success : R.drawable.bi_toast_success_face;
        }
    }

    private static void postToast(final CharSequence message, final int iconResId, final int duration) {
        if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
            showCustomToast(message, iconResId, duration);
        }else{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showCustomNow(message, iconResId, duration);
                }
            });
        }
    }

    private static void displayCustomToast(CharSequence message, int iconResId, int duration, int gravity) {
        checkInit();
        // The view is inflated only once, from whichever layout init selected, and reused for
        // every later custom toast.
        if(null == customToast) {
            customToast = new Toast(application);
            LayoutInflater inflater = LayoutInflater.from(application);
            View layout = inflater.inflate(toastLayout, null);
            toastIcon = layout.findViewById(R.id.toast_icon);
            toastText = layout.findViewById(R.id.toast_text);
            customToast.setView(layout);
            // Centered on screen and shifted 10px down.
            customToast.setGravity(Gravity.CENTER, 0, 10);
        }
        // In non-mascot mode, the view gets 7.5dp side padding and 15dp top and bottom padding,
        // both converted by DensityUtils. Its text takes the gravity passed in, which
        // showCustomToast always sets to LEFT.
        if(!mascotMode) {
            int s = (int) DensityUtils.dp2px(application, 7.5f);
            int l = (int) DensityUtils.dp2px(application, 15f);
            customToast.getView().setPadding(s, l, s, l);
            toastText.setGravity(gravity);
        }
        // Cancelling first hides any toast still on screen, so the updated text and icon appear at
        // once rather than waiting behind it.
        customToast.cancel();
        toastIcon.setImageResource(iconResId);
        toastText.setText(message);
        customToast.setDuration(duration);
        // show is posted even when already on the main thread, so it runs on a later loop pass.
        // getCustomToast reads the field at that point, and any Throwable from show is printed
        // instead of propagated.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    getCustomToast().show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示一般文本提示
     *
     * @param message 要显示的文本
     */
    public static void showText(CharSequence message) {
        postTextToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * 显示普通错误提示
     *
     * @param message 错误提示文本
     */
    public static void showError(CharSequence message) {
        postToast(message, errorIcon, Toast.LENGTH_SHORT);
    }

    /**
     * 显示一般网络连接错误提示
     *
     * @param message 错误提示文本
     */
    public static void showNetworkError(CharSequence message) {
        postToast(message, networkErrorIcon, Toast.LENGTH_SHORT);
    }

    private static void postTextToast(final CharSequence message, final int duration) {
        if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
            displayTextToast(message, duration);
        }else{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showTextNow(message, duration);
                }
            });
        }
    }

    private static void displayTextToast(CharSequence message, int duration) {
        checkInit();
        if(null == textToast) {
            // makeText creates the toast only once; later calls reuse it and just replace the text
            // and duration.
            textToast = Toast.makeText(application, message, duration);
        }
        textToast.cancel();
        textToast.setText(message);
        textToast.setDuration(duration);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    getTextToast().show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示一般网络连接错误提示
     *
     * @param messageResId 错误提示信息资源ID
     */
    public static void showNetworkError(int messageResId) {
        checkInit();
        String message = application.getResources().getString(messageResId);
        postToast(message, networkErrorIcon, Toast.LENGTH_SHORT);
    }

    /**
     * 显示成功提示
     *
     * @param successMessage 要显示的文本
     */
    public static void showSuccess(CharSequence successMessage) {
        postToast(successMessage, successIcon, Toast.LENGTH_SHORT);
    }

    /**
     * 显示成功提示
     *
     * @param successMessageResId 成功的提示文本资源ID
     */
    public static void showSuccess(int successMessageResId) {
        checkInit();
        String message = application.getResources().getString(successMessageResId);
        postToast(message, successIcon, Toast.LENGTH_SHORT);
    }

    public static void showTextRes(int messageResId) {
        checkInit();
        String message = application.getResources().getString(messageResId);
        postTextToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * 自定义图标提示
     *
     * @param message 要显示的文本
     * @param iconResId icon资源ID
     * @param duration 显示时长
     */
    public static void showCustom(CharSequence message, int iconResId, int duration) {
        postToast(message, iconResId, duration);
    }

    public static void showIconToast(CharSequence message, int iconResId, int duration) {
        checkInit();
        postToast(message, iconResId, duration);
    }

    /**
     * These package-level accessors and the Now methods let the posted runnables reach the shared
     * toasts and display steps.
     */
    static Toast getCustomToast() {
        return customToast;
    }

    static Toast getTextToast() {
        return textToast;
    }

    static void showCustomNow(CharSequence message, int iconResId, int duration) {
        showCustomToast(message, iconResId, duration);
    }

    private static void showCustomToast(CharSequence message, int iconResId, int duration) {
        displayCustomToast(message, iconResId, duration, Gravity.LEFT);
    }

    static void showTextNow(CharSequence message, int duration) {
        displayTextToast(message, duration);
    }
}
