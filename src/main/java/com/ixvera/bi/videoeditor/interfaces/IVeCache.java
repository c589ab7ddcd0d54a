package com.ixvera.bi.videoeditor.interfaces;

import java.io.File;

/**
 * 缓存目录
 */
public interface IVeCache {
    /**
     * 获取裁剪分段视频缓存目录
     */
    File getSegmentCacheDir();
    /**
     * 素材下载目录
     */
    File getEffectDownloadDir();
    /**
     * 歌词下载目录
     */
    File getLyricDownloadCacheDir();

    /**
     * App的临时缓存目录
     */
    File getTempCacheDir();
}
