/*
 * Describes one clip job: the source input, the range to cut, the output path, an optional image
 * effect with its resource directory, and the job's index among the total. It travels through Rx
 * emitters, and SmartClipVideoTask joins resPath with the effect's paths to locate the background
 * and effect files.
 */
package com.vi.musicphotoalbum.util

import com.ixvera.bi.videoeditor.pojo.InputBean

import kotlin.Pair

/**
 * Every property is a var, so changing one after the object has been put in a hash set or used as
 * a map key changes its hash.
 */
class ClipVideoInfo(var inputInfo: InputVideoInfo,
                    var clipRange: Pair<Long, Long>,
                    var outputPath: String,
                    var imageEffect: InputBean.ImageEffect?,
                    var resPath: String?,
                    var index: Int,
                    var total: Int) {
    override fun toString(): String {
        return "ClipVideoInfo(inputInfo=$inputInfo, clipRange=$clipRange, output_path='$outputPath', imageEffect=$imageEffect, resPath=$resPath, index=$index, total=$total)"
    }

    /**
     * Two instances are equal only when all seven properties match; two null effects or two null
     * resPaths count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClipVideoInfo) return false

        if (inputInfo != other.inputInfo) return false
        if (clipRange != other.clipRange) return false
        if (outputPath != other.outputPath) return false
        if (imageEffect != other.imageEffect) return false
        if (resPath != other.resPath) return false
        if (index != other.index) return false
        if (total != other.total) return false

        return true
    }

    /**
     * Folds in the fields with the multiplier 31, and a null imageEffect or resPath contributes 0,
     * which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        var result = inputInfo.hashCode()
        result = 31 * result + clipRange.hashCode()
        result = 31 * result + outputPath.hashCode()
        result = 31 * result + (imageEffect?.hashCode() ?: 0)
        result = 31 * result + (resPath?.hashCode() ?: 0)
        result = 31 * result + index
        result = 31 * result + total
        return result
    }

}
