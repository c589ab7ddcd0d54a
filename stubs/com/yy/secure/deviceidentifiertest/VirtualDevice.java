// Stand-in for the device identifier SDK (com.yy.secure.deviceidentifiertest, native, not served):
// the device id is a random id made once and kept in the app's preferences.
package com.yy.secure.deviceidentifiertest;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class VirtualDevice {
    private static final String PREFS = "virtual_device";
    private static final String KEY_ID = "device_id";

    public VirtualDevice(Context context) {
    }

    public String getDeviceID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
