/*
 * Static wrapper over one SharedPreferences file, "dw_push" when opened through initDefaultPrefs,
 * holding one boolean per handled message id. getFlag and putFlag need an init call first, because
 * until then prefs is null.
 */
package com.belvoza.dwpush;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPrefs {
    private static Context appContext;
        private static SharedPreferences prefs;
        public PushPrefs() {
        }

        public static void initPrefs(Context context, String prefsName) {
                appContext =context;
                prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }

        public static boolean getFlag(String key,boolean def) {
                return prefs.getBoolean(key, def);
        }


        public static void initDefaultPrefs(Context context) {
                initPrefs(context,"dw_push");
        }

        public static void putFlag(String key, boolean value) {
                // commit writes synchronously, so the handled flag is on disk before DWPushUtil
                // goes on to show the message.
                prefs.edit().putBoolean(key, value).commit();
        }
}
