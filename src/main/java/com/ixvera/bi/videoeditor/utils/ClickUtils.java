package com.ixvera.bi.videoeditor.utils;

import android.content.pm.PackageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.AppContext;
import tv.athena.util.encode.Md5Utils;

/**
 * 视频编辑库的小工具: 防重复点击, 文件名, md5, 版本
 */
public class ClickUtils {

    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(800L);
    }

    /**
     * @return 距上次点击不足 interval 毫秒时为 true
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static String createFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    public static String md5(String text) {
        return Md5Utils.md5(text);
    }

    public static String getYyVersion() {
        try {
            PackageInfo info = AppContext.context.getPackageManager().getPackageInfo(AppContext.context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 转码输出的默认元数据
     */
    public static String getDefault() {
        return "[version=" + getYyVersion() + "]";
    }
}
