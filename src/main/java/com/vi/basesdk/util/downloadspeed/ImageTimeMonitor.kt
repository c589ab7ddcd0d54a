/*
 * Tracks recent image load times in a fixed-size list and counts how many kept entries exceed a
 * lower and an upper threshold. List size and thresholds come from remote config under
 * image_load_time_config_new and are reloaded when that key changes. OverTimeList.updateItem
 * raises or lowers both counters for each added and removed value, and it stamps the update time.
 */
package com.vi.basesdk.util.downloadspeed

import androidx.annotation.Keep
import com.vi.basesdk.util.NetWorkLevelCache
import com.yy.mobile.http.download.FixedSizeList
import logging.Logger
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigKeyChangedCallBack
import java.util.concurrent.atomic.AtomicInteger

/**
 *  描述 : 图片加载耗时监控
 */
object ImageTimeMonitor {

    private var config = ImageLoadTimeConfig()

    /**
     * This list is null if building it in init failed; the config callback then skips resizing.
     */
    private var overTimeList : FixedSizeList<Long>? = null

    /**
     * Count of kept entries greater than config.lowerTime, kept in step by updateItem.
     */
    private val lowerOverTimeCount = AtomicInteger(0)

    private val upperOverTimeCount = AtomicInteger(0)

    private var lastUpdateTime: Long = 0

    /**
     * Read once in init from the current network's cached flag.
     */
    private var pictureSlow = false

    fun getConfig() = config

    fun getOverTimeList() = overTimeList

    fun getLowerOverTimeCount() = lowerOverTimeCount

    fun getUpperOverTimeCount() = upperOverTimeCount

    fun setLastUpdateTime(updateTime: Long) {
        lastUpdateTime = updateTime
    }

    fun setConfig(config: ImageLoadTimeConfig) {
        this.config = config
    }

    /**
     * When the key is missing, the defaults are six entries, a count of one and 1000000 for both
     * thresholds.
     */
    @Keep
    data class ImageLoadTimeConfig(
        val maxSize: Int = 6,
        val lowerTime: Int = 1000000,
        val count: Int = 1,
        val upperTime: Int = 1000000,
    )

    init {
        config = AppConfig.getConfig("image_load_time_config_new", ImageLoadTimeConfig::class.java) ?: ImageLoadTimeConfig()
        AppConfig.addKeyChangedCallBack("image_load_time_config_new", object : ConfigKeyChangedCallBack() {
            override fun keyChanged(key: String) {
                setConfig(AppConfig.getConfig("image_load_time_config_new", ImageLoadTimeConfig::class.java) ?: ImageLoadTimeConfig())
                // Only the size is passed to the existing list. Entries already kept are not
                // counted again against new thresholds.
                overTimeList?.updateMaxSize(config.maxSize)
            }
        })

        try {
            // A failure here is logged and leaves overTimeList null instead of failing init.
            overTimeList = OverTimeList(config.maxSize)
        } catch (e: Throwable) {
            Logger.errorWithThrowable("ImageTimeMonitor", "Create OverTimeList Failed?????", e)
        }

        pictureSlow = NetWorkLevelCache.getIsPictureSlow()
    }

    class OverTimeList(size: Int) : FixedSizeList<Long>(size) {

        /**
         * With lowerTime 1000 and upperTime 5000, adding 3000 while evicting 6000 raises the lower
         * count by one and then lowers it by one. It also lowers the upper count by one, because
         * only 6000 exceeds 5000.
         */
        override fun updateItem(addedItem: Long?, removedItem: Long?) {
            addedItem?.let {
                if (it > getConfig().lowerTime) {
                    getLowerOverTimeCount().incrementAndGet()
                }
            }
            removedItem?.let {
                if (it > getConfig().lowerTime) {
                    getLowerOverTimeCount().decrementAndGet()
                }
            }
            // Clamped at zero, so removing an entry that was never counted cannot push the count
            // below zero.
            if (lowerOverTimeCount.get() < 0) {
                lowerOverTimeCount.set(0)
            }
            addedItem?.let {
                if (it > getConfig().upperTime)
                    getUpperOverTimeCount().incrementAndGet()
            }
            removedItem?.let {
                if (it > getConfig().upperTime)
                    getUpperOverTimeCount().decrementAndGet()
            }
            if (upperOverTimeCount.get() < 0) {
                upperOverTimeCount.set(0)
            }
            // Time of the latest add or eviction, in epoch milliseconds.
            setLastUpdateTime(System.currentTimeMillis())
            Logger.debug("ImageTimeMonitor", "mLowerOverTimeCount: ${lowerOverTimeCount.get()}  mUpperOverTimeCount: ${upperOverTimeCount.get()}  Add: ${addedItem} Removed: ${removedItem}")
        }
    }
}
