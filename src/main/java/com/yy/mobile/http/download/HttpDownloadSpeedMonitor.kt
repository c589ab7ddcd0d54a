/*
 * Estimates download speed from the last ten recorded transfers and maps it to a concurrency limit
 * of 1, the default or 6. addDownloadInfo records a sample under mLock, recomputes the total speed
 * and pushes a changed limit to DownloadMgr. clearSpeedData resets the samples and the chosen
 * limit. Until a limit is chosen, getMaxDownloadCount returns the default.
 */
package com.yy.mobile.http.download

import com.yy.mobile.util.log.MLog
import logging.Logger

/**
 * 下载网速检测，动态调节下载并发数
 * 暂未完成
 */
@Deprecated("速度检测不是很准，多个网络请求并行，速度不准，先废弃")
object HttpDownloadSpeedMonitor {
    private const val TAG = "Download-Speed"
    /**
     * 相应时间，最近10次请求
     */
    private val KEEP_COUNT = 10

    /**
     * 最小并发数
     */
    private const val MIN_DOWNLOAD_COUNT = 1

    /**
     * 默认并发数
     */
    private var sDefaultTaskCount = 3

    /**
     * 最大并发数
     */
    private const val MAX_DOWNLOAD_COUNT = 6

    private const val MIN_DOWNLOAD_SPEED = 64
    private const val MAX_DOWNLOAD_SPEED = 1024

    /**
     * Each list keeps at most KEEP_COUNT (10) values, and entries at the same position belong to
     * one transfer.
     */
    private val downloadTimeList = FixedSizeList<Long>(KEEP_COUNT)
    private val downloadBytesSizeList = FixedSizeList<Long>(KEEP_COUNT)

    private val mLock = Any()
    /**
     * This is compared with each new computed count, so a change is pushed only once.
     */
    private var mCurMaxDownloadTaskCount = -1   // -1 还没初始哈, 其他会根据网速来获取

    private fun calcDownloadSpeedKbs(): Float {
        var totalBytesSize = 0L
        for (bytesSize in downloadBytesSizeList) {
            totalBytesSize += bytesSize
        }
        var timeOfNanos = 0L
        for (nano in downloadTimeList) {
            timeOfNanos += nano
        }

        if (timeOfNanos == 0L) {
            return 0f
        }

        // Bytes shifted right by 10 give KB and nanoseconds divide down to seconds; e.g. 2048000
        // bytes over 2e9 ns gives 2000 / 2 = 1000 KB/s.
        val speed = (totalBytesSize shr 10) / (timeOfNanos / 1000000000f)
        Logger.info(TAG, "CalcDownloadSppeed = ${speed} mbitrateEstimate")
        return speed
    }

    fun addDownloadInfo(bytesSizeForKb: Long, timeOfNanos: Long) {
        var speed: Float
        synchronized(mLock) {
            downloadBytesSizeList.add(bytesSizeForKb)
            downloadTimeList.add(timeOfNanos)
            speed = calcDownloadSpeedKbs()
        }
        val maxCount = calcMaxDownloadCount(speed)

        MLog.debug(TAG, "Download Finish! Cur Http Download Speed %s KB", calcSpeed(bytesSizeForKb, timeOfNanos))
        MLog.info(TAG, "Download Finish! Total Download Speed %s KB", speed)


        // No limit is pushed until six samples exist, and only when the count differs from the
        // last one chosen.
        if (downloadBytesSizeList.size < MAX_DOWNLOAD_COUNT) {
            return
        }
        if (maxCount == mCurMaxDownloadTaskCount) {
            return
        }
        MLog.info(TAG, "Max Download Count Changed! Speed %s KB Count: %s ", speed, calcMaxDownloadCount(speed))
        mCurMaxDownloadTaskCount = maxCount
        DownloadMgr.setMaxDownloadingCount(getMaxDownloadCount())
    }

    fun clearSpeedData() {
        synchronized(mLock) {
            downloadTimeList.clear()
            downloadBytesSizeList.clear()
        }
        mCurMaxDownloadTaskCount = -1
        MLog.info(TAG, "Clean Download Info")
    }

    fun getMaxDownloadCount(): Int {
        return if (mCurMaxDownloadTaskCount < MIN_DOWNLOAD_COUNT) {
            sDefaultTaskCount
        } else {
            mCurMaxDownloadTaskCount
        }
    }

    private fun calcMaxDownloadCount(speed: Float): Int {
        // Above 1024 KB/s this gives 6, below 64 KB/s it gives 1, and otherwise the default, which
        // is 3 unless changed.
        return if (speed > MAX_DOWNLOAD_SPEED) {
            MAX_DOWNLOAD_COUNT
        } else if (speed < MIN_DOWNLOAD_SPEED) {
            MIN_DOWNLOAD_COUNT
        } else {
            sDefaultTaskCount
        }
    }

    private fun calcSpeed(sizeOfBytes: Long, timeOfNanos: Long): Float {
        return (sizeOfBytes shr 10) / (timeOfNanos / 1000000000f)
    }

    fun setMaxDefaultDownloadCount(count: Int) {
        // Values outside 1 to 10 are ignored.
        if (count < MIN_DOWNLOAD_COUNT || count > KEEP_COUNT) {
            return
        }
        sDefaultTaskCount = count
    }
}
