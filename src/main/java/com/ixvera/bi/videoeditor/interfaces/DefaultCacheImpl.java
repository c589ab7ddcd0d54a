/*
 * Maps each cache role of the editor to a fixed subdirectory: segment files go under the app's
 * external files directory, the other three under its internal cache directory. Only File objects
 * are built here; no directory is created.
 */
package com.ixvera.bi.videoeditor.interfaces;

import java.io.File;

import app.AppContext;

public class DefaultCacheImpl implements IVeCache {
    @Override
    public File getSegmentCacheDir() {
        // getExternalFilesDir returns null when shared storage is unavailable.
        File externalFiles = AppContext.context.getExternalFilesDir("");
        if (externalFiles != null) {
            return new File(externalFiles.getAbsolutePath() + File.separator + "ve_segment_cache");
        }
        // Reached only when external storage is missing, so callers must check for null before
        // using the segment directory.
        return null;
    }

    @Override
    public File getEffectDownloadDir() {
        return new File(AppContext.context.getCacheDir().getAbsolutePath() + File.separator + "ve_effect_download");
    }

    @Override
    public File getLyricDownloadCacheDir() {
        return new File(AppContext.context.getCacheDir().getAbsolutePath() + File.separator + "ve_lyric_download");
    }

    @Override
    public File getTempCacheDir() {
        return new File(AppContext.context.getCacheDir().getAbsolutePath() + File.separator + "ve_temp");
    }
}
