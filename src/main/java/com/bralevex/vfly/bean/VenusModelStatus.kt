/*
 * Integer codes for a model's load stage, kept in VenusModelBean.status. They run from -1 for
 * unknown, then in steps of two from 3 for download start to 17 for needs update.
 */
package com.bralevex.vfly.bean

@Retention(AnnotationRetention.RUNTIME)
annotation class VenusModelStatus {
    companion object {
        /**
         * 未知状态
         */
        const val STATUS_UNKNOWN = -1

        /**
         * 开始下载
         */
        const val STATUS_DOWNLOAD_START = 3

        /**
         * 正在下载
         */
        const val STATUS_DOWNLOADING = 5

        /**
         * 下载失败
         */
        const val STATUS_DOWNLOAD_FAIL = 7

        /**
         * 下载成功
         */
        const val STATUS_DOWNLOAD_SUCCESS = 9

        /**
         * 正在解压缩
         */
        const val STATUS_UNZIPING = 11

        /**
         * 解压缩失败
         */
        const val STATUS_UNZIP_FAIL = 13

        /**
         * 加载成功, 可用
         */
        const val STATUS_HAD_LOADED = 15

        /**
         * 需要更新
         */
        const val STATUS_UPDATE = 17
    }
}
