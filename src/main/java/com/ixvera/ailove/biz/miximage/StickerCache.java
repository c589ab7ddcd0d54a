package com.ixvera.ailove.biz.miximage;

import com.dralavo.commonutil.util.SignUtil;
import com.ixvera.ailove.utils.CommonUtils;

import java.io.File;

/**
 * Stickers are cached as "<SignUtil.sign(url)>.png" in the sticker cache directory, so the same
 * url always maps to the same file.
 */
public class StickerCache {

    /**
     * False when the cache directory is null or does not exist yet.
     */
    public static boolean hasCachedSticker(String url) {
        File cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.Sticker);
        if (cacheDir != null && cacheDir.exists()) {
            File stickerFile = new File(cacheDir.getAbsolutePath(), SignUtil.sign(url) + ".png");
            return stickerFile.exists();
        }
        return false;
    }

    /**
     * Builds the file name the same way as hasCachedSticker. A missing cache directory is created
     * first; when the cache directory is null, null is returned.
     */
    public static File getStickerFile(String url) {
        File cacheDir = CommonUtils.getCacheFile(CommonUtils.CacheFileType.Sticker);
        if(cacheDir != null){
            cacheDir.mkdirs();
            return new File(cacheDir.getAbsolutePath(), SignUtil.sign(url) + ".png");
        }
        return cacheDir;
    }
}
