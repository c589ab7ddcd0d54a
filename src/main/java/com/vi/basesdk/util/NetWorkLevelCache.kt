/*
 * Stores per-network speed and slowness values in CommonPref under keys prefixed by the current
 * network. On Wi-Fi the prefix is the SSID, otherwise a mobile-network name. On first access it
 * reads the network and subscribes to Sly. Network change messages then rebuild the prefix, so
 * later reads and writes use the new network's keys.
 */
package com.vi.basesdk.util

import android.content.Context
import android.net.wifi.WifiManager
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import mobile.MobileNetUtils
import event.NetworkChangeEvent as NetworkEvent
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly
import tv.athena.util.RuntimeInfo

object NetWorkLevelCache {

    private const val videoSpeedKeySuffix = "video"

    private const val pictureSlowKey = "is_picture_slow"

    private const val pictureKeySuffix = "picture"

    private var isWifi = true

    /**
     * This prefix goes in front of every pref key. It is filled by refreshSsid during init.
     */
    private var networkKey = ""

    init {
        isWifi = NetworkUtils2.isWifi(RuntimeInfo.sAppContext)
        refreshSsid()
        Sly.subscribe(this)
    }

    private fun refreshSsid() {
        // Off Wi-Fi, a mobile type of 4 gives keys such as biugo_mobile_net_4video.
        networkKey = if (isWifi) {
            val wifiManager = BasicConfig.getInstance().appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifiManager.connectionInfo.ssid
        } else {
            "biugo_mobile_net_${MobileNetUtils.getMobileNetType()}"
        }
    }

    /**
     * 返回图片加载是否缓慢
     */
    fun getIsPictureSlow(): Boolean {
        // Returns false when no flag has been stored for the current network.
        val isSlow = CommonPref.instance().getBoolean(networkKey +  pictureSlowKey, false)
        MLog.info("NetWorkLevelCache", "getIsPictureSlow :${isSlow}")
        return isSlow
    }

    /**
     * 返回视频下载速度
     */
    fun getVideoSpeedCache(): Long {
        val cacheSpeed = CommonPref.instance().getLong(networkKey +  videoSpeedKeySuffix)
        MLog.info("NetWorkLevelCache", "getVideoSpeedCache :${cacheSpeed}")
        return cacheSpeed
    }

    /**
     * 更新视频下载速度
     */
    fun updateVideoSpeedCache(speed: Long) {
        MLog.info("NetWorkLevelCache", "updateVideoSpeedCache :$speed")
        CommonPref.instance().putLong(networkKey +  videoSpeedKeySuffix, speed)
    }

    @MessageBinding
    fun onNetworkEvent(event: NetworkEvent) {
        // An unavailable network counts as non-Wi-Fi, so the prefix falls back to the mobile form.
        isWifi = event.isAvailable() && event.isWifi()
        refreshSsid()
    }

}
