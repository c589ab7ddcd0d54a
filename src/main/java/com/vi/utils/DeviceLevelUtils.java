/*
 * Reports device capability flags read from AppConfig under "device_is_poor" and "device_is_rich",
 * both defaulting to false. Each isDevicePoor call also reschedules a delayed message 0 on a
 * main-looper handler whose handleMessage takes no action for any message.
 */
package com.vi.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tv.athena.config.manager.AppConfig;

public class DeviceLevelUtils {
    private static Handler resetHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * While true, isDevicePoor reads the config; if false, it reports the device as poor without
     * reading it.
     */
    private static boolean checkDeviceLevel = true;

    public static boolean isDevicePoor() {
        if (resetHandler != null) {
            // Removing before sending keeps at most one pending message 0 and restarts its 3000 ms
            // delay on each call.
            resetHandler.removeMessages(0);
            resetHandler.sendEmptyMessageDelayed(0, 3000);
        }
        if (checkDeviceLevel == false) {
            return true;
        }
        return AppConfig.instance.getBoolean("device_is_poor", false);
    }

    public static boolean isDeviceRich() {
        return AppConfig.instance.getBoolean("device_is_rich", false);
    }
}
