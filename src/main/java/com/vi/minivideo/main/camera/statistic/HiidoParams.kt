/*
 * Holds a draft id and a source code for editing reports. setFrom stores only 1, 2 or 99, while
 * the constructor stores its argument unmapped.
 */
package com.vi.minivideo.main.camera.statistic

/**
 * 视频编辑数据上报参数
 *
 */
data class HiidoParams(var draftId: Long = 0, private var from: Int = 0) {
    fun getFrom() = from

    /**
     * 传值为 3 时，对应值为 1
     * 为 1 时，对应值为 2
     * 其余情况对应值为 99
     */
    fun setFrom(from: Int) {
        when (from) {
            3 -> this.from = 1
            1 -> this.from = 2
            else -> {
                this.from = 99
            }
        }
    }
}
