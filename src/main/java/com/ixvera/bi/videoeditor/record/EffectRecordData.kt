/*
 * Serializable snapshot of a multi-clip recording that EffectRecordActivity moves through intents
 * and saved state. state holds a RecordState ordinal, and replaceIndex stays IDLE_INDEX (-1) when
 * no clip is being replaced.
 */
package com.ixvera.bi.videoeditor.record

import java.io.Serializable

class EffectRecordData : Serializable{
    companion object {
        const val IDLE_INDEX = -1
    }
    /**
     * 当前已经录制完成的视频文件地址列表
     */
    var videoList : ArrayList<String>? = null
    /**
     * 录制状态
     */
    var state = 0
    /**
     * 当前正在录制的索引
     */
    var index = 0
    /**
     * 已经录制好片段的时长
     */
    var durationList : FloatArray? = null
    /**
     * 每一段的虚线列表
     */
    var shadowList : ArrayList<String>? = null
    /**
     * 当前需要替换的片段索引
     */
    var replaceIndex =
        IDLE_INDEX
    /**
     * 每一段的首帧图像地址
     */
    var firstFrameList : ArrayList<String>? = null
}
