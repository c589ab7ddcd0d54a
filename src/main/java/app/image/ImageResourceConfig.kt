/*
 * Holds image-loading settings: a size configuration loaded once at initialization, a speed-based
 * size offset, a bitmap scale factor and an LRU cache that maps resource paths to built URLs.
 */
package app.image

import androidx.collection.LruCache
import com.vi.basesdk.image.util.ImageSizeConfig
import com.vi.basesdk.util.downloadspeed.DownloadSpeedMonitor
import logging.Logger
import tv.athena.config.manager.AppConfig

/**
 * @see [ImageSizeConfig]
 */
object ImageResourceConfig {
    private var sizeConfig: ImageSizeConfig? = null
    private val urlCache = LruCache<String, String>(1024)

    init {
        loadSizeConfig()
    }

    private fun loadSizeConfig() {
        sizeConfig = AppConfig.getConfig("", ImageSizeConfig::class.java)
        //为了保险，这里做个空指针保护。
        if (sizeConfig == null) {
            sizeConfig = ImageSizeConfig(emptyList(), emptyList())
        }
    }

    /**
     * 获取size偏移
     */
    fun getSpeedOffset(): Int {
        //网速
        val speed = DownloadSpeedMonitor.getDownloadSpeed()

        // A positive measured speed is passed to findQualityOffset; no match or a non-positive
        // speed yields 0, which leaves the picked size index unchanged.
        val offset = if (speed > 0) {
            //尝试获取网速挡位级别, 然后offset设置为挡位设置的差值
            sizeConfig?.findQualityOffset(speed) ?: 0
        } else {
            //测速失败了
            0
        }

        Logger.debug("ImageResourceUtil", "Speed Offset $speed -> $offset")
        return offset
    }

    /**
     * 获取url缓存
     */
    fun getCachedUrl(path: String): String? {
        return urlCache[path]
    }

    /**
     * 外部配置的缩小比
     */
    fun getScaleFactor(): Float {
        var scaleSize = AppConfig.getInt("bitmap_scale_size", 90)

        // Values below 10 fall back to 80, so 5 gives 0.8, while the default 90 gives 0.9; there
        // is no upper bound.
        if (scaleSize < 10) {
            scaleSize = 80
        }

        return (scaleSize / 100f)
    }

    /**
     * 缓存url
     */
    fun cacheUrl(path: String, url: String) {
        urlCache.put(path, url)
    }
}
