/*
 * Supplies the video editor's cache directories from the app cache helper: temp, lyric download
 * and segment caches. The effect download directory is reported as null.
 */
package com.dralavo.videoeditor;

import com.vi.basesdk.util.AppCacheFileUtil;
import com.ixvera.bi.videoeditor.interfaces.IVeCache;

import java.io.File;

import app.AppContext;

class VeCacheImpl implements IVeCache {
    @Override
    public File getTempCacheDir() {
        File cacheDir;
        File source = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.TEMP);
        // When the helper gives no temp directory, this falls back to "ve_temp_cache" under the
        // app's own cache dir. Neither branch creates the directory, so the returned File may not
        // exist yet.
        if (source != null) {
            cacheDir = new File(source, "ve_temp_cache");
        } else {
            cacheDir = new File(AppContext.context.getCacheDir() + File.separator + "ve_temp_cache");
        }

        return cacheDir;
    }

    @Override
    public File getLyricDownloadCacheDir() {
        return AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.LYRIC);
    }

    @Override
    public File getSegmentCacheDir() {
        return AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.SEGMENT_CACHE);
    }

    @Override
    public File getEffectDownloadDir() {
        return null;
    }
}
