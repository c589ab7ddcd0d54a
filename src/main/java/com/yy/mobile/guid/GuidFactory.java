package com.yy.mobile.guid;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.BasicConfig;

import java.util.UUID;

/**
 * The install's GUID: made once, then kept in the app's preferences.
 */
public class GuidFactory {
    private static final String PREFS = "yy_guid";
    private static final String KEY = "guid";
    private static final GuidFactory sInstance = new GuidFactory();
    private String mGuid;

    public static GuidFactory getInstance() {
        return sInstance;
    }

    public synchronized String getGuid() {
        if (mGuid == null) {
            SharedPreferences prefs = BasicConfig.getInstance().getAppContext()
                    .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            mGuid = prefs.getString(KEY, null);
            if (mGuid == null) {
                mGuid = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY, mGuid).apply();
            }
        }
        return mGuid;
    }
}
