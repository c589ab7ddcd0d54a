/*
 * Central singleton holding app-wide settings: the application context, named storage directories,
 * the debug flag, the device-tier value, the user id and a few feature flags. Public-gallery paths
 * are fixed when the class loads. Each getter for those paths checks at call time that external
 * storage is mounted and the write permission is granted, creates the directory, and returns null
 * if either step fails. Internal and log directories are resolved through DiskCache by the set*Dir
 * methods and read back through getters. Almost everything reaches through mContext, so
 * setAppContext must run before the directory, permission and storage-watching calls.
 */
package com.yy.mobile.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.yy.mobile.cache.CacheClientFactory;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import logging.Logger;

import tv.athena.klog.api.ILogService;

import app.axis.AxisService;

/**
 * Only one instance exists, shared by every caller through getInstance.
 */
public class BasicConfig {
    /**
     * Device tiers run from 0 (low) to 2 (high); phoneType starts at the high tier until
     * setPhoneType or resetPhoneType changes it.
     */
    public static final int PHONE_HIGH = 2;
    public static final int PHONE_LOW = 0;
    public static final int PHONE_MIDDLE = 1;
    public static final String NOIZZ_FILE_NAME_PREFIX = "AiLoveshenqi_";
    public static final String NOIZZ_VIDEO_FILE_NAME_PREFIX = "AiLoveshenqi_Video_";
    public static final String NOIZZ_COVER_FILE_NAME_PREFIX = "AiLoveshenqi_Cover_";
    /**
     * Evaluated once at class load from the public DCIM directory; the cover and avatar paths
     * below are built from this value, so they never follow later storage changes.
     */
    public static final String NOIZZ_FILE_SAVE_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
    public static final String NOIZZ_VIDEO_SAVE_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/表白神器_视频/";
    public static final String NOIZZ_COVER_SAVE_DIR = NOIZZ_FILE_SAVE_DIR + "/";
    public static final String NOIZZ_AVATAR_SAVE_DIR = NOIZZ_FILE_SAVE_DIR + "/biushenqi/avatar/";
    public static final String NOIZZ_AVATAR_PHOTO_FILE_NAME = "avatar_photo.png";

    private static final String TAG = "BasicConfig";
    private static final String AIDSP_SDK_LOG_FILE = "oneKeyTuner.txt";

    /**
     * Created eagerly at class load, so mContext stays null until setAppContext is called.
     */
    private static BasicConfig mInstance = new BasicConfig();
    public int phoneType = 2;
    /**
     * -1 marks that no tier has been set yet; setPhoneType replaces it only once.
     */
    public int defaultPhoneType = -1;
    BroadcastReceiver mExternalStorageReceiver;
    boolean mExternalStorageAvailable = false;
    boolean mExternalStorageWriteable = false;
    private boolean isDebuggable;
    private Context mContext;

    private File mTurnTableDir;
    private File mConfigDir;
    private File mLogDir;
    private File mInternalDir;
    private File mUpdateDir;
    private File mBigGiftEffectDir;
    private File mRoot;

    private File mGiftAnimationDir;

    private boolean isHeatBallZipOK = false;

    /**
     * Boxed so it can be assigned from the primitive setter; getUid unboxes it, giving 0 before
     * setUid runs.
     */
    private Long uid = 0L;

    /**
     * 拍照尺寸的配置
     */
    private int mPictureSizeConf = 0;
    private boolean isCharactorGuideViewShown = false;
    private boolean isRecordFeedback = false;

    /**
     * Volatile so that a read from any thread sees the one-time storage check as done once
     * startExternalState has set it.
     */
    private volatile boolean mExternalStorageChecked = false;

    /**
     * Names use second precision (yyyyMMdd_HHmmss), so two calls within the same second return the
     * same name.
     */
    public static String getGifFileName() {
        return NOIZZ_VIDEO_FILE_NAME_PREFIX + getCurrentTimeFormat() + ".gif";
    }

    public static String getVideoFilenName() {
        return NOIZZ_VIDEO_FILE_NAME_PREFIX + getCurrentTimeFormat() + ".mp4";
    }

    /**
     * 短视频封面名称
     *
     * @return 封面名称
     */
    public static String getVideoCoverFilenName() {
        return NOIZZ_COVER_FILE_NAME_PREFIX + getCurrentTimeFormat() + ".jpg";
    }

    public static String getAvatarSavePath() {
        String state = "";
        try {
            // If this throws NullPointerException, state stays empty, which fails the
            // MEDIA_MOUNTED test below, so the method returns null.
            state = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
        }
        if (!Environment.MEDIA_MOUNTED.equals(state) || !hasExternalStoragePermission()) {
            return null;
        }

        File dirs = new File(NOIZZ_AVATAR_SAVE_DIR);
        // The directory counts as usable if it already exists or mkdirs succeeds; otherwise the
        // caller gets null instead of a path it cannot write to.
        boolean result = dirs.exists();
        if (!result) {
            result = dirs.mkdirs();
        }
        if (!result) {
            return null;
        }

        return NOIZZ_AVATAR_SAVE_DIR;
    }

    /**
     * A new formatter is built on every call, so no formatter state is shared between threads; the
     * pattern adds milliseconds to the one used by getCurrentTimeFormat.
     */
    public static String getCurrentMilliSecondFormat() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        return simpleDateFormat.format(date);
    }

    public static String getCurrentTimeFormat() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return simpleDateFormat.format(date);
    }

    /**
     * Checks the write-storage permission against the singleton's context; a NullPointerException
     * follows if setAppContext has not run.
     */
    private static boolean hasExternalStoragePermission() {
        int perm = getInstance().getAppContext().checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    public static BasicConfig getInstance() {
        return mInstance;
    }

    /**
     * Reads FLAG_DEBUGGABLE from the installed package's ApplicationInfo; if the package lookup
     * fails, the error is logged and isDebuggable keeps its previous value.
     */
    private void updateDebuggableFlag() {
        boolean flag;
        PackageManager pm = mContext.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            appInfo = null;
            MLog.error(TAG, e);
        }
        if (appInfo != null) {
            flag = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
            setDebuggable(flag);
        }
    }

    /**
     * Joins the log service's catalog directory and the fixed file name, e.g. catalog "/a/log"
     * gives "/a/log/oneKeyTuner.txt"; Locale.US keeps the formatting independent of the device
     * language.
     */
    public String getAidspLogFilePath() {
        ILogService service = AxisService.factory.getService(ILogService.class);
        String dir = service.catalog();
        return String.format(Locale.US,"%s/%s", dir, AIDSP_SDK_LOG_FILE);
    }

    public String getH5SavedImagePath() {

        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
        }
        if (!Environment.MEDIA_MOUNTED.equals(state) || !hasExternalStoragePermission()) {
            return null;
        }
        // The name is added directly after "Camera" with no separator, so the directory created is
        // a sibling of Camera named "CameraH5Image".
        String ner = NOIZZ_FILE_SAVE_DIR + "" + "H5Image";

        File dirs = new File(ner);
        boolean result = dirs.exists();
        if (!result) {
            result = dirs.mkdirs();
        }
        if (!result) {
            return null;
        }

        return ner;
    }

    /**
     * Keeps one cached File and reuses it when its absolute path ends with the requested name; the
     * test is a plain string suffix. Any other name replaces the cache.
     */
    public File getInternalDir(String dir) {
        if (mInternalDir != null && mInternalDir.getAbsolutePath().endsWith(dir)) {
            return mInternalDir;
        }
        try {
            mInternalDir = DiskCache.getCacheDir(mContext, true, dir);
            // On a failed mkdirs the non-existent File is still returned; if DiskCache throws, the
            // earlier cached value (possibly null) is returned.
            if (!mInternalDir.exists() && !mInternalDir.mkdirs()) {
                MLog.error(TAG, "Can't create turntable dir " + mInternalDir);
                return mInternalDir;
            }
        } catch (Exception e) {
            MLog.error(TAG, "Set Internal dir error", e);
        }
        return mInternalDir;
    }

    public String getLocalVideoCoverPath() {
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
        }
        if (!Environment.MEDIA_MOUNTED.equals(state) || !hasExternalStoragePermission()) {
            return null;
        }

        File dirs = new File(NOIZZ_COVER_SAVE_DIR);
        boolean result = dirs.exists();
        if (!result) {
            result = dirs.mkdirs();
        }

        if (!result) {
            return null;
        }

        return NOIZZ_COVER_SAVE_DIR;
    }

    public String getLocalVideoPath() {
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
        }
        // Unlike the other path getters, this one logs which check failed before returning null.
        if (!Environment.MEDIA_MOUNTED.equals(state) || !hasExternalStoragePermission()) {
            Logger.warnFormat(TAG, " externalStorageState %s ", state);
            return null;
        }

        File dirs = new File(NOIZZ_VIDEO_SAVE_DIR);
        boolean result = dirs.exists();
        if (!result) {
            result = dirs.mkdirs();
        }
        if (!result) {
            Logger.warnFormat(TAG, " mkdir failed %s", NOIZZ_VIDEO_SAVE_DIR);
            return null;
        }

        return NOIZZ_VIDEO_SAVE_DIR;
    }

    /**
     * 获取微信小程序分享封面保存路径
     *
     * @return 微信小程序分享保存路径
     */
    public String getWechatMiniAppShareCoverPath() {
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
        }
        if (!Environment.MEDIA_MOUNTED.equals(state) || !hasExternalStoragePermission()) {
            return null;
        }
        // Like the H5 path, the name follows "Camera" with no separator, giving
        // "CameraWechatMiniAppShareCover".
        String ner = NOIZZ_FILE_SAVE_DIR + "" + "WechatMiniAppShareCover";

        File dirs = new File(ner);
        boolean result = dirs.exists();
        if (!result) {
            result = dirs.mkdirs();
        }
        if (!result) {
            return null;
        }

        return ner;
    }

    /**
     * The first call reads the storage state and registers the mount receiver; later calls return
     * the cached flags, which the receiver keeps up to date.
     */
    public boolean isExternalStorageAvailable() {
        startExternalState();
        return mExternalStorageAvailable;
    }

    public boolean isExternalStorageWritable() {
        startExternalState();
        return mExternalStorageWriteable;
    }

    /**
     * Restores the first tier ever passed to setPhoneType, or the low tier (0) if none was set.
     */
    public void resetPhoneType() {
        if (defaultPhoneType == -1) {
            phoneType = 0;
        } else {
            phoneType = defaultPhoneType;
        }
    }

    /**
     * The directory setters share one pattern: resolve the path with DiskCache under mContext,
     * then create it. The field is assigned even when mkdirs fails. If DiskCache throws, the field
     * keeps its old value.
     */
    public void setBigGiftEffectDir(String turnTableDir) {
        try {
            mBigGiftEffectDir = DiskCache.getCacheDir(mContext, turnTableDir);
            if (!mBigGiftEffectDir.exists() && !mBigGiftEffectDir.mkdirs()) {
                MLog.error(TAG, "Can't create turntable dir " + mBigGiftEffectDir);
                return;
            }
        } catch (Exception e) {
            MLog.error(TAG, "Set turntable dir error", e);
        }
    }

    public void setConfigDir(String configDir) {
        try {
            mConfigDir = DiskCache.getCacheDir(mContext, configDir);
            if (!mConfigDir.exists() && !mConfigDir.mkdirs()) {
                MLog.error(TAG, "Can't create config dir " + mConfigDir.getAbsolutePath());
                return;
            }
        } catch (Exception e) {
            MLog.error(TAG, "Set config dir error", e);
        }
    }

    public void setDebuggable(boolean debuggable) {
        isDebuggable = debuggable;
    }

    public void setGiftAnimationDir(String turnTableDir) {
        try {
            mGiftAnimationDir = DiskCache.getCacheDir(mContext, turnTableDir);
            if (!mGiftAnimationDir.exists() && !mGiftAnimationDir.mkdirs()) {
                MLog.error(TAG, "Can't create turntable dir " + mGiftAnimationDir);
                return;
            }
        } catch (Exception e) {
            MLog.error(TAG, "Set turntable dir error", e);
        }
    }

    /**
     * Unlike the other setters, the log directory comes from DiskCache.getExternalFilesDir rather
     * than getCacheDir.
     */
    public void setLogDir(String logDir) {
        try {
            mLogDir = DiskCache.getExternalFilesDir(mContext, logDir);
            if (!mLogDir.exists() && !mLogDir.mkdirs()) {
                MLog.error(TAG, "Can't create log dir " + mLogDir);
                return;
            }
        } catch (Exception e) {
            MLog.error(TAG, "Set log dir error", e);
        }
    }

    /**
     * The first call also records the tier as the default that resetPhoneType falls back to.
     */
    public void setPhoneType(int type) {
        phoneType = type;
        if (defaultPhoneType == -1) {
            defaultPhoneType = type;
        }
    }

    /**
     * No exception handling here, and mRoot is assigned even if root is null or mkdirs fails.
     */
    public void setRootDir(String rootDir) {
        File root = DiskCache.getCacheDir(mContext, rootDir);
        if (null != root && !root.exists()) {
            root.mkdirs();
        }
        mRoot = root;
    }

    public void setTurnTableDir(String turnTableDir) {
        try {
            mTurnTableDir = DiskCache.getCacheDir(mContext, turnTableDir);
            if (!mTurnTableDir.exists() && !mTurnTableDir.mkdirs()) {
                MLog.error(TAG, "Can't create turntable dir " + mTurnTableDir);
                return;
            }
        } catch (Exception e) {
            MLog.error(TAG, "Set turntable dir error", e);
        }
    }

    public void setUpdateDir(String updateDir) {
        try {
            mUpdateDir = DiskCache.getCacheDir(mContext, updateDir);
            if (!mUpdateDir.exists() && !mUpdateDir.mkdirs()) {
                MLog.error(TAG, "Can't create update dir " + mUpdateDir);
            }
        } catch (Exception e) {
            MLog.error(TAG, "Set log dir error", e);
        }
    }

    /**
     * Synchronized with the flag so that concurrent first calls read the state and register the
     * receiver only once; the flag is set even when the receiver could not be registered because
     * mContext was null.
     */
    public synchronized void startExternalState() {
        if (!mExternalStorageChecked) {
            updateExternalStorageState();
            startWatchingExternalStorage();
            mExternalStorageChecked = true;
        }
    }

    public synchronized void startWatchingExternalStorage() {
        if (mContext == null) {
            MLog.error(TAG, "mContext null when startWatchingExternalStorage");
            return;
        }
        // Re-reads the state on every mount or removal broadcast, so the cached availability flags
        // follow storage changes.
        mExternalStorageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MLog.info("ExternalStorageReceiver", "Storage: " + intent.getData());
                updateExternalStorageState();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        mContext.registerReceiver(mExternalStorageReceiver, filter);
    }

    public synchronized void stopWatchingExternalStorage() {
        if (mContext == null) {
            MLog.error(TAG, "mContext null when stopWatchingExternalStorage");
            return;
        }
        // Does nothing if watching never started.
        if (mExternalStorageReceiver != null) {
            mContext.unregisterReceiver(mExternalStorageReceiver);
        }
    }

    /**
     * Maps the storage state to the two flags: mounted gives readable and writable, mounted
     * read-only gives readable only, and any other state clears both.
     */
    public synchronized void updateExternalStorageState() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            mExternalStorageWriteable = mExternalStorageAvailable = false;
        }
    }

    /**
     * If the stored debug-mode preference exists, its value applies at once, then after 5000 ms
     * the package's own debuggable flag overwrites it; without the preference, the package flag
     * applies immediately.
     */
    private void setDebuggable() {
        if (CommonPref.instance().contains("misDebugMode")) {
            boolean isDebug = CommonPref.instance().getBoolean("misDebugMode", false);
            setDebuggable(isDebug);
            ScheduledTask.getInstance().scheduledDelayed(new Runnable() {
                @Override
                public void run() {
                    updateDebuggableFlag();
                }
            }, 5000L);
        } else {
            updateDebuggableFlag();

        }
    }

    public Context getAppContext() {
        return mContext;
    }

    public File getBigGiftEffectDir() {
        return mBigGiftEffectDir;
    }

    public File getConfigDir() {
        return mConfigDir;
    }

    public File getGiftAnimationDir() {
        return mGiftAnimationDir;
    }

    public boolean getIsHeatBallZipOK() {
        return isHeatBallZipOK;
    }

    public boolean getIsRecordFeedback() {
        return isRecordFeedback;
    }

    public File getLogDir() {
        return mLogDir;
    }

    public int getPictureSizeConf() {
        return mPictureSizeConf;
    }

    public File getRootDir() {
        return mRoot;
    }

    public File getTurnTableDir() {
        return mTurnTableDir;
    }

    public long getUid() {
        return uid;
    }

    public File getUpdateDir() {
        return mUpdateDir;
    }

    public boolean isCharactorGuideViewShown() {
        return isCharactorGuideViewShown;
    }

    public boolean isDebuggable() {
        return isDebuggable;
    }

    /**
     * The numeric id is passed as its decimal string, e.g. 42 becomes "42".
     */
    public void registerPrivateCacheClient(long uid) {
        CacheClientFactory.registerPrivate(String.valueOf(uid));
    }

    public void removePrivateCacheClient() {
        CacheClientFactory.removePrivate();
    }

    public void setAppContext(Context context) {
        mContext = context;
    }

    public void setCharactorGuideViewShown(boolean show) {
        isCharactorGuideViewShown = show;
    }

    public void setIsHeatBallZipOK(boolean isOK) {
        this.isHeatBallZipOK = isOK;
    }

    public void setPictureSizeConf(int config) {
        mPictureSizeConf = config;
    }

    public void setRecordedFeedback() {
        isRecordFeedback = true;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
