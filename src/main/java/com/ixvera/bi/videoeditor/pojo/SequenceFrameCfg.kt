/*
 * Holds a Gson-mapped setup for a run of frame images: the frame path list, a minimum and maximum
 * video length that default to 1000 and 30000, and a cutout kind taken from the companion
 * constants, which defaults to no cutout.
 */
package com.ixvera.bi.videoeditor.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SequenceFrameCfg(
        @SerializedName("path_list")
        var framePathList: List<String>? = null,
        @SerializedName("min_length")
        var minVideoLen: Long = 1000,
        @SerializedName("max_length")
        var maxVideoLen: Long = 30000,
        @SerializedName("venus_type")
        var venus: Int = VENUS_NONE
): Serializable {

    companion object {
        /**
         * 素材不需要进行任何扣像
         */
        const val VENUS_NONE = -1

        /**
         * 素材需要进行全身扣像
         */
        const val VENUS_SEGMENT = 1

        /**
         * 素材需要进行头发扣像
         */
        const val VENUS_HAIR = 2

        /**
         * 素材需要进行天空扣像
         */
        const val VENUS_SKY = 3

        /**
         * 素材需要进行服装扣像
         */
        const val VENUS_CLOTHES = 4
    }
}
