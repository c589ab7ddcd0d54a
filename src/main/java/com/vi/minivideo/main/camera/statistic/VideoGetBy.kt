package com.vi.minivideo.main.camera.statistic

/**
 * 视频获取方式
 */
@Retention(AnnotationRetention.SOURCE)
annotation class VideoGetBy
