/*
 * Reports whether the app may post notifications by asking AppOpsManager, through reflection, for
 * the mode of the notification operation for this app's uid and package name.
 */
package com.ixvera.ailove.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationPermissionUtil {

    @SuppressLint("ObsoleteSdkInt")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationEnabled(Context context) {

        int uid=context.getApplicationInfo().uid;
        String packageName = context.getPackageName();
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        Method checkOpNoThrowMethod = null;
        try {
            // Reflection reads the OP_POST_NOTIFICATION constant and calls checkOpNoThrow(op, uid,
            // package). Only MODE_ALLOWED counts as enabled, so any other mode gives false.
            Class<?> clazz=Class.forName(AppOpsManager.class.getName());
            checkOpNoThrowMethod = clazz.getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
            Field opPostNotificationValue=clazz.getDeclaredField("OP_POST_NOTIFICATION");
            int value= (Integer) opPostNotificationValue.get(Integer.class);
            return  ((int) checkOpNoThrowMethod.invoke(mAppOps,value, uid, packageName) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
