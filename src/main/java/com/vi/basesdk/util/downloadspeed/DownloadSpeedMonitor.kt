/*
 * Reports the download speed from the longer sampler. When the sampler has no reading, it falls
 * back to the per-network cache in NetWorkLevelCache, and it saves each positive reading there.
 */
package com.vi.basesdk.util.downloadspeed

import com.vi.basesdk.util.NetWorkLevelCache
import event.NetworkChangeEvent as NetworkEvent
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly

/**
 *  描述 :下载速度监控类
 */
object DownloadSpeedMonitor {

    private val windowLong = SpeedSampler(3000)
    private val windowShort = SpeedSampler(1000)

    init {
        Sly.subscribe(this)
    }

    fun getDownloadSpeed(): Long {
        val cur = windowLong.getSpeed(0.5f)

        // A zero or negative reading returns the cached speed for this network. A positive reading
        // overwrites that cache.
        return if (cur <= 0) {
            NetWorkLevelCache.getVideoSpeedCache()
        } else {
            NetWorkLevelCache.updateVideoSpeedCache(cur)
            cur
        }
    }

    @MessageBinding
    fun onNetworkChanged(networkEvent: NetworkEvent) {
        // Only the long window is reset, so its old samples are not counted for the new
        // connection.
        if (networkEvent.isTypeChanged() || networkEvent.isConnectChanged()) {
            windowLong.reset()
        }
    }



}
