/*
 * Reads device memory figures through ActivityManager.getMemoryInfo. getAvailMemory returns the
 * available bytes and getTotalMemory the total bytes. Each call fills a fresh MemoryInfo, so the
 * values reflect the moment of the call.
 */
package com.vi.minivideo.main.camera.edit.utils;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryInfoUtil {

    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        return mi.availMem;
    }

    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }
}
