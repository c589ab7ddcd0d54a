package com.dralavo.commonutil.util;

import android.content.pm.ApplicationInfo;

import com.dralavo.commonutil.system.RuntimeContext;

public class CommonUtil {

    /** True in a debuggable build of the app. */
    public static boolean isDebug() {
        return (RuntimeContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
