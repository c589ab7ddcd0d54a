package com.yy.mobile.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

/**
 * Which process the code runs in.
 */
public class AppHelperUtils {

    /** True in the process named after the package, the app's main process. */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(currentProcessName(context));
    }

    private static String currentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
