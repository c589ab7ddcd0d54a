// Stand-in for the Hiido statistics SDK (com.belvoza.hiidostatis): the SDK's log, written to android.util.Log.
package com.belvoza.hiidostatis.inner.util.log;

import android.util.Log;

public class L {

    private static String tag(Object who) {
        return "Hiido/" + (who == null ? "" : who.getClass().getSimpleName());
    }

    public static void warn(Object who, String format, Object... args) {
        Log.w(tag(who), String.format(format, args));
    }

    public static void error(Object who, String format, Object... args) {
        Log.e(tag(who), String.format(format, args));
    }
}
