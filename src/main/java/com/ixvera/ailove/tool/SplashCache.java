/*
 * Stores splash records through SplashDao and keeps their pictures in the splash cache directory,
 * naming each picture after the splash's begin and end times. saveSplashAsync saves a record and
 * then starts its picture download on a background task. getCurrentSplash returns the first record
 * found for the current second, and deleteOldSplashPic clears the records and the listed picture
 * files.
 */
package com.ixvera.ailove.tool;

import android.text.TextUtils;

import com.ixtebex.lang.utils.TaskExecutor;
import com.ixvera.ailove.entity.Splash;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

import app.splash.SplashDao;

public class SplashCache {

    public static Splash getCurrentSplash() {
        // Epoch seconds, the unit passed to querySplashesAt.
        final int currentTime = (int) (System.currentTimeMillis() / 1000L);
        ArrayList<Splash> splashes = SplashDao.querySplashesAt(currentTime, true);
        if (splashes != null && splashes.size() > 0) {
            return splashes.get(0);
        }
        return null;
    }

    static void saveSplashAsync(final Splash splash) {
        TaskExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                // The download is started after the save call in every case.
                SplashDao.saveSplashIfAbsent(splash);
                downloadSplashPic(splash);
            }
        });
    }

    private static void downloadSplashPic(Splash splash) {
        if (splash == null) {
            return;
        }
        final String sPicUrl = splash.sPicUrl;
        File picSaveDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SplashPic);
        if (picSaveDir == null) return;

        String picName = splashFileName(splash);
        if (TextUtils.isEmpty(picName)) return;
        File destFile = new File(picSaveDir, picName);
        FileUtils.createDownloadTaskWithListener(null, sPicUrl, destFile.getAbsolutePath(), null).start();
    }

    /**
     * 删除本地和数据库中的图片
     */
    static void deleteOldSplashPic(ArrayList<Splash> splashList) {
        File picSaveDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.SplashPic);
        if (splashList != null && splashList.size() > 0) {
            Splash splash = splashList.get(0);
            if (splash != null) {
                // All stored splashes are deleted once the list's first entry is non-null, even
                // when the picture directory is unavailable.
                SplashDao.deleteAllSplashes();
                if (picSaveDir == null) return;
                for (Splash item : splashList) {
                    File file = new File(picSaveDir, splashFileName(item));
                    if (file.isFile() && file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    public static String splashFileName(Splash splash) {
        if (splash != null) {
            // Begin and end times are concatenated, so 100 and 200 give "100200.jpg". A null
            // splash gives an empty name, which downloadSplashPic rejects.
            return String.valueOf(splash.iBeginTime) + String.valueOf(splash.iEndTime) + ".jpg";
        }
        return "";
    }

}
