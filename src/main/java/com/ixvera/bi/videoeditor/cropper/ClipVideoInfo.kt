/*
 * Carries one clipped segment: its source video, the clip range pair, output path, an optional
 * image effect and resource path, and its index among total clips.
 */
package com.ixvera.bi.videoeditor.cropper

import com.ixvera.bi.videoeditor.pojo.InputBean

/**
 * @Description: 裁剪后的视频 信息
 */
data class ClipVideoInfo(
    val inputInfo: InputVideoInfo,
    val clipRange: Pair<Long, Long>,
    val outputPath: String,
    val imageEffect: InputBean.ImageEffect?,
    val resPath: String?,
    /**
     * 当前视频序号
     */
    var index: Int,
    /**
     * 总共视频数
     */
    val total: Int
) {
    /**
     * Prints every constructor property, unlike InputVideoInfo.toString.
     */
    override fun toString(): String {
        return "ClipVideoInfo(inputInfo=$inputInfo, clipRange=$clipRange, outputPath='$outputPath', imageEffect=$imageEffect, resPath=$resPath, index=$index, total=$total)"
    }
}
