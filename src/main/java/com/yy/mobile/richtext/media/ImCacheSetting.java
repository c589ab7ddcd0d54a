/*
 * Process-wide holder for chat media storage: a disk cache for images and a directory for voice
 * files, both located through DiskCache.getCacheDir under the app context. init must run before
 * either getter returns anything useful. instance() creates the single object lazily under the
 * class lock.
 */
package com.yy.mobile.richtext.media;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.log.MLog;

import java.io.File;

public class ImCacheSetting {

    private static final String TAG = "ImCacheSetting";

    protected static ImCacheSetting mInstance;

    protected Cache mCache;
    
    protected File mVoiceCacheDirFile;

    public static synchronized ImCacheSetting instance() {
        if (mInstance == null) {
            mInstance = new ImCacheSetting();
        }
        return mInstance;
    }

    /**
     * Creates the directory on demand, so it is recreated if it was deleted after init, and
     * returns null if creation fails; calling this before init throws NullPointerException.
     */
    public File getVoiceCacheDirFile() {
        if (!mVoiceCacheDirFile.exists()) {
            if (!mVoiceCacheDirFile.mkdirs()) {
                MLog.error(TAG, "create voice cache dir failed");
                return null;
            }
        }
        return mVoiceCacheDirFile;
    }

    public void init(String imageCacheDirName, String voiceCacheDirName) {
        File imageCacheDir = DiskCache.getCacheDir(
                BasicConfig.getInstance().getAppContext(), imageCacheDirName);
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "Init Image Filter, cache = %s", imageCacheDir);
        }
        // Built and initialized here, so getImageCache returns null until init has run.
        mCache = new DiskCache(imageCacheDir, Integer.MAX_VALUE, 1f);
        mCache.initialize();
        
        mVoiceCacheDirFile = DiskCache.getCacheDir(
                BasicConfig.getInstance().getAppContext(),
                voiceCacheDirName);
    }

    protected ImCacheSetting() {
    }

    public Cache getImageCache() {
        return mCache;
    }

}
