/*
 * Describes one input media item: path, duration, size, decoder and audio flags, a list of clip
 * values and an InputMediaType. The secondary constructor starts clipList empty. clone uses
 * Object.clone, so the copy is shallow and shares the same clipList.
 */
package com.ixvera.bi.videoeditor.cropper

/**
 * @Description: 视频信息
 */
data class InputVideoInfo(
    var path: String,
    // 时长
    var duration: Long,
    val enableDecorder: Boolean,
    val removeAudio: Boolean,
    val width: Int,
    val height: Int,
    var clipList: MutableList<Long>,
    val type: SmartClipVideoTask.InputMediaType
) : Cloneable, Comparable<InputVideoInfo> {
    /**
     * Takes enableDecorder and removeAudio before duration, unlike the primary constructor.
     */
    constructor(
        path: String,
        enableDecorder: Boolean,
        removeAudio: Boolean,
        duration: Long,
        width: Int,
        height: Int,
        type: SmartClipVideoTask.InputMediaType
    )
            : this(path, duration, enableDecorder, removeAudio, width, height, arrayListOf(), type)

    public override fun clone(): InputVideoInfo {
        return super.clone() as InputVideoInfo
    }

    /**
     * Orders by duration alone, so items with different paths and equal duration compare as 0
     * while equals still tells them apart.
     */
    override fun compareTo(other: InputVideoInfo): Int {
        return if (duration > other.duration) 1 else if (duration == other.duration) 0 else -1
    }

    override fun toString(): String {
        return "InputVideoInfo(path='$path', duration=$duration)"
    }
}
