/*
 * Holds the process-wide Application in a static field and offers lookups built on it: app name
 * strings, package and version info, installed-package checks, the install channel from manifest
 * metadata, and the current process name. setApplication must run before any getter that goes
 * through getApplication. Activity tracking methods cast the stored application to BiApplication
 * and delegate to its activity stack, so they require that subclass. The process name is looked up
 * once and cached through double-checked locking on a volatile field.
 */
package com.ixvera.ailove.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixvera.ailove.BiApplication;
import com.ixvera.ailove.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppContextUtils {

    private static Application application;
    private static final Object lock = new Object();
    /**
     * Null means not computed yet; volatile makes the unlocked first read in getProcessName see a
     * value fully written under lock.
     */
    private static volatile String processName;

    public static Application getApplication() {
        if (application == null) {
            // IllegalAccessError is an Error, not an Exception, so the catch (Exception) blocks in
            // getAppName, getBiName, getPackageName and getVersionName do not catch it, and it
            // propagates to the caller.
            throw new IllegalAccessError("application context is null !");
        }
        return application;
    }

    public static Context getAppContext() {
        return getApplication();
    }

    /**
     * Returns the Activity found by unwrapping the context, or null when there is none.
     */
    public static Activity getValidContext(Context context) {
        return getActivityFromContext(context);
    }

    public static void setApplication(Application application) {
        AppContextUtils.application = application;
    }

    public static void registerActivity(Activity activity) {
        // Silently does nothing before setApplication has run.
        if (application != null) {
            ((BiApplication) application).addActivity(activity);
        }
    }

    public static boolean isActivityRunning(Activity activity) {
        // Returns whatever BiApplication.removeActivity reports; if application is still null,
        // calling through the cast throws NullPointerException.
        return ((BiApplication) application).removeActivity(activity);
    }

    public static String getAppName() {
        try {
            return getApplication().getString(R.string.app_name);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getBiName() {
        try {
            return getApplication().getString(R.string.bi_name);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isPackageInstalled(String packagesName, int mFlags) {
        try {
            // The emptiness check runs first, so a null or "" name returns false without querying
            // PackageManager; an unknown package lands in the NameNotFoundException catch and also
            // yields false.
            return (!TextUtils.isEmpty(packagesName)) && (getApplication().getPackageManager().getPackageInfo(packagesName, mFlags) != null);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Walks the activity stack; the entries are not used.
     */
    public static void traverseActivities() {
        ArrayList<WeakReference<Activity>> activityStack = ((BiApplication) application).getActivityStack();
        for (int i = 0; i < activityStack.size(); i++) {
            WeakReference<Activity> activityWeakReference = activityStack.get(i);
        }
    }

    public static int getActivityCount() {
        ArrayList<WeakReference<Activity>> activityStack = ((BiApplication) application).getActivityStack();
        // A null stack from BiApplication counts as zero activities.
        if (activityStack != null) {
            return activityStack.size();
        }
        return 0;
    }

    /**
     * Recursively peels ContextWrapper layers. For example, a ContextThemeWrapper around an
     * Activity recurses once and returns that Activity. The Application, whose base is not a
     * wrapper, ends with null.
     */
    public static Activity getActivityFromContext(Context context) {
        if (context == null)
            return null;
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivityFromContext(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    public static String getPackageName() {
        try {
            Application context = getApplication();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            return info == null ? null : info.packageName;
        } catch (Exception e) {
            return null;
        }

    }

    public static String getVersionName(){
        try {
            Application context = getApplication();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            return info == null ? null : info.versionName;
        } catch (Exception e) {
            return null;
        }
    }
    private static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> iter = null;
        // A null or empty process list returns null before any iteration.
        if (runningAppProcessInfos != null && runningAppProcessInfos.size() > 0) {
            iter = runningAppProcessInfos.iterator();
        }
        if (iter == null) {
            return null;
        }
        while (iter.hasNext()) {
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = iter.next();
            if (runningAppProcessInfo != null) {
                // The entry whose pid equals this process's own pid supplies the name.
                if (runningAppProcessInfo.pid == android.os.Process.myPid()) {
                    return runningAppProcessInfo.processName;
                }
            }
        }
        return null;
    }

    public static String getProcessName(Context context) {
        // If the lookup returns null, the field stays null, so later calls retry the lookup rather
        // than caching a failure.
        if (processName == null) {
            synchronized (lock) {
                if (processName == null) {
                    processName = getCurrentProcessName(context);
                }
            }
        }
        return processName;
    }


    public static Activity getTopActivity() {
        return ((BiApplication) application).getTopActivity();
    }

    public static String getChannel(Context context) {
        if (null == context) {
            return null;
        } else {
            String ret;
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai != null ? ai.metaData : null;
                if (bundle != null) {
                    // Bundle.getString returns null for a missing key, and null + "" below then
                    // yields the four-letter string "null", not null; a null result here only
                    // comes from missing metaData or NameNotFoundException.
                    ret = bundle.getString("UMENG_CHANNEL");
                } else {
                    return null;
                }
                return ret + "";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static boolean isHuawei() {
        // The comparison ignores case, so "Huawei" or "HUAWEI" also match, whereas isDevChannel
        // requires exactly "dev".
        return "huawei".equalsIgnoreCase(getChannel(getApplication()));
    }

    public static boolean isDevChannel(Context context) {
        return "dev".equals(getChannel(context));
    }

}
