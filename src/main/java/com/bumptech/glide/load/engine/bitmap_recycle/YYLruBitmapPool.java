/*
 * Extends the LRU bitmap pool with three changes: eviction skips past entries that throw, the
 * allowed configs are every Bitmap.Config plus null but without HARDWARE, and sizes are guarded on
 * both sides. getDirty refuses non-positive sizes, and put drops bitmaps over 1,572,864 bytes.
 * Debug logging in getDirty and put happens only when sDebug is set and the current log level
 * allows debug output.
 */
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.Nullable;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.MLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import logging.Logger;

public class YYLruBitmapPool extends LruBitmapPool {
    /**
     * Read once when the class loads, so later changes to either switch are not seen.
     */
    private static boolean sDebug = ImageLoader.sDebugSwitch && BasicConfig.getInstance().isDebuggable();

    public YYLruBitmapPool(long maxSize) {
        super(maxSize, new SizeConfigStrategy() {
            @Nullable
            @Override
            public Bitmap removeLast() {
                // An entry whose removal throws is skipped and the next one is tried
                while (true) {
                    try {
                        return super.removeLast();
                    } catch (Throwable e) {
                        Logger.infoFormat("LruBitmapPool", "LruBitmapPool removeLast Failed Skip and remove next!", e);
                    }
                }
            }
        }, getDefaultAllowedConfigs());
    }

    private static Set<Bitmap.Config> getDefaultAllowedConfigs() {
        // Starts from every config the platform defines. Null is added so bitmaps without a known
        // config are accepted, and HARDWARE is removed on O and later because hardware bitmaps are
        // immutable.
        Set<Bitmap.Config> result = new HashSet<Bitmap.Config>(Arrays.asList(Bitmap.Config.values()));
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        result.add(null);
        if (sdkInt >= Build.VERSION_CODES.O) {
            result.remove(Bitmap.Config.HARDWARE);
        }
        return Collections.unmodifiableSet(result);
    }

    @TargetApi(12)
    @Override
    public synchronized Bitmap getDirty(int width, int height, Bitmap.Config config) {
        // A zero or negative width or height returns null at once, without touching the pool.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = super.getDirty(width, height, config);
        if (bitmap != null) {
            if (sDebug && !MLog.isLogLevelAboveDebug()) {
                MLog.debug("YYLruBitmapPool", "get bitmap:" + bitmap.getWidth() + " " + bitmap.getHeight());
            }
        }
        return bitmap;
    }

    @Override
    public synchronized void put(Bitmap bitmap) {
        // The limit is 1,572,864 bytes and the test is strictly greater-than. A 768x512 ARGB_8888
        // bitmap at 4 bytes per pixel is exactly 1,572,864 bytes and is still pooled; one more row
        // makes it too large, and it is simply not kept.
        if (bitmap != null && bitmap.getByteCount() > 1.572864E06) {
            if (sDebug && !MLog.isLogLevelAboveDebug()) {
                MLog.debug("YYLruBitmapPool", "not add bitmap exLarge:" + bitmap.getByteCount());
            }
            return;
        } else if (bitmap != null) {
            if (sDebug && !MLog.isLogLevelAboveDebug()) {
                MLog.debug("YYLruBitmapPool", "add bitmap:" + bitmap.getWidth() + " " + bitmap.getHeight());
            }
        }
        super.put(bitmap);
    }

    @Override
    public void trimMemory(int level) {
        MLog.info("YYLruBitmapPool", "trimMemory, level=" + level);
        // Levels below TRIM_MEMORY_BACKGROUND are raised to it
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            // Levels at or above background pass through unchanged.
            super.trimMemory(level);
        } else {
            super.trimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        }

    }
}
