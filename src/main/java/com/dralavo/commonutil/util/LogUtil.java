package com.dralavo.commonutil.util;

import android.util.Log;
import android.widget.Toast;

import com.dralavo.commonutil.system.RuntimeContext;
import com.ixtebex.lang.utils.TaskExecutor;

import java.util.Collection;

/**
 * Log helper of the common library: messages go to logcat under the default tag or the one
 * given; showMessage also shows the text as a short toast.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void log(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logWithTag(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        if (msg instanceof Throwable) {
            Log.d(tag, "", (Throwable) msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printList(Collection<?> list) {
        if (list == null) {
            Log.d(TAG, "null");
            return;
        }
        int i = 0;
        for (Object item : list) {
            Log.d(TAG, (i++) + ": " + item);
        }
    }

    public static void showMessage(final String msg) {
        Log.i(TAG, msg);
        TaskExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RuntimeContext.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
