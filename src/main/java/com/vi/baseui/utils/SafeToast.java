/*
 * Guards a Toast against exceptions thrown while its internal handler processes messages. On N_MR1
 * only, makeSafe reads Toast's private mTN field, and that object's mHandler field, by reflection.
 * It caches both Field objects statically and puts in a SafeToastHandler that forwards to the
 * original handler inside a try/catch. Any failure along the way is logged, and the same Toast is
 * returned in every case.
 */
package com.vi.baseui.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Field;
import java.util.Locale;

public class SafeToast {
    private static Field tnField;
    /**
     * Looked up on the first toast's TN class and reused for all later toasts.
     */
    private static Field handlerField;

    private static void reflectFields(Toast toast) throws Exception {
        if (tnField == null) {
            tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
        }
        if (tnField != null && handlerField == null) {
            Object tn = tnField.get(toast);
            handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        }
    }

    /**
     * Acts only when both fields were resolved, and wraps the handler of this toast's own TN
     * object.
     */
    private static void replaceHandler(Toast toast) throws Exception {
        if (handlerField != null && tnField != null) {
            Object tn = tnField.get(toast);
            Handler originHandler = (Handler) handlerField.get(tn);
            SafeToastHandler safeToastHandler = new SafeToastHandler(originHandler);
            handlerField.set(tn, safeToastHandler);
            MLog.info("SafeToast", "replace SafeHandler Success");
            return;
        }
        MLog.info("SafeToast", "replace SafeHandler Failed!");
    }

    /**
     * 将 系统 Toast对象 的Handler 替换成有异常保护的Handler, 防止 BadTokenException 异常
     *
     * @param toast 系统的 Toast 对象
     * @return 原 Toast 对象
     */
    public static Toast makeSafe(Toast toast) {
        if (!needsSafeToast()) {
            return toast;
        }

        try {
            reflectFields(toast);
            replaceHandler(toast);
        } catch (Throwable e) {
            MLog.info("SafeToast", "replace SafeHandler Error! \n %s ", Log.getStackTraceString(e));
        }
        return toast;
    }

    /**
     * 是否需要 替换Toast的Handler，目前只在 Android 7.1 (API 25) 上替换
     */
    private static boolean needsSafeToast() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    /** 包装一个有异常保护的Toast的Handler */
    private static class SafeToastHandler extends Handler {
        private Handler wrappedHandler;

        private String callerInfo = "";

        /**
         * The implicit Handler() super call binds to the current thread's Looper and throws if
         * there is none; makeSafe's catch logs that.
         */
        SafeToastHandler(Handler wrappedHandler) {
            this.wrappedHandler = wrappedHandler;

            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            // With more than six stack frames, the frame at index 6 is formatted as
            // class:method(file:line) into callerInfo for the error log; otherwise callerInfo
            // stays empty.
            if (stackTraceElements.length > 6) {
                StackTraceElement ele = stackTraceElements[6];
                callerInfo =
                        String.format(
                                Locale.US,
                                "%s:%s(%s:%d)",
                                ele.getClassName(),
                                ele.getMethodName(),
                                ele.getFileName(),
                                ele.getLineNumber());
            }
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Delegating to the original handler's dispatchMessage keeps its own callback and
                // handleMessage behavior.
                wrappedHandler.dispatchMessage(msg);
            } catch (Throwable e) {
                MLog.error(
                        "SafeToast",
                        "SafeToastHandler dispatch Message Error! ### %s \n %s",
                        callerInfo,
                        Log.getStackTraceString(e));
                // Release 不抛异常
                if (BasicConfig.getInstance().isDebuggable()
                        && !(e instanceof WindowManager.BadTokenException)) {
                    throw e;
                }
            }
        }
    }
}
