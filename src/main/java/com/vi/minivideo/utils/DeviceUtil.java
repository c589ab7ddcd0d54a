package com.vi.minivideo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.BasicFileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Device checks of the camera screens, and the names and folders of recorded videos.
 */
public class DeviceUtil {

    /** Devices with less memory than this, or fewer cores than four, count as low end. */
    private static final long LOW_END_MEMORY = 2L * 1024 * 1024 * 1024;

    private static String deviceInfo;
    private static Boolean lowEnd;

    public static void init() {
        updateDeviceInfo();
    }

    /** Reads the model and memory class of this device again. */
    public static synchronized void updateDeviceInfo() {
        deviceInfo = Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT;
        lowEnd = Runtime.getRuntime().availableProcessors() < 4 || totalMemory() < LOW_END_MEMORY;
    }

    public static synchronized String getDeviceInfo() {
        if (deviceInfo == null) {
            updateDeviceInfo();
        }
        return deviceInfo;
    }

    public static synchronized boolean isLowEndDevice() {
        if (lowEnd == null) {
            updateDeviceInfo();
        }
        return lowEnd;
    }

    /** Beauty is off on low-end devices. */
    public static boolean isBeautyDisabled() {
        return isLowEndDevice();
    }

    /** An effect with dependOnDevice 1 needs a device that is not low end. */
    public static boolean isSupportDevice(int dependOnDevice) {
        return dependOnDevice != 1 || !isLowEndDevice();
    }

    private static long totalMemory() {
        Context context = BasicConfig.getInstance().getAppContext();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return Long.MAX_VALUE;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /** The folder of recorded videos, made when missing. */
    public static String getVideoDir() {
        Context context = BasicConfig.getInstance().getAppContext();
        File dir = new File(context.getFilesDir(), "video");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String createVideoId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A file name from the time, such as 20260102_150405_123. */
    public static String generateFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    public static String generateVideoFileName() {
        return "video_" + generateFileName();
    }

    /** Deletes the files of segment breakPoint (names ending in "_" + breakPoint) in the draft folder. */
    public static void deleteSegmentFiles(int breakPoint, String draftPath) {
        File[] files = draftPath == null ? null : new File(draftPath).listFiles();
        if (files == null) {
            return;
        }
        String suffix = "_" + breakPoint;
        for (File f : files) {
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            if ((dot < 0 ? name : name.substring(0, dot)).endsWith(suffix)) {
                BasicFileUtils.removeDir(f.getAbsolutePath());
            }
        }
    }

    /** Deletes the draft folder and everything in it. */
    public static void deleteDraftFiles(String draftPath) {
        if (draftPath != null) {
            BasicFileUtils.removeDir(draftPath);
        }
    }
}
