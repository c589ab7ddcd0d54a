/*
 * Describes one downloadable model package. Gson fills fileList, md5, version and zipUrl; status
 * defaults to STATUS_UNKNOWN and progress to 0.
 */
package com.bralevex.vfly.bean

import com.google.gson.annotations.SerializedName

data class VenusModelBean(
    @SerializedName("fileList")
    var fileList: MutableList<String>,

    @SerializedName("md5")
    var md5: String,

    @SerializedName("version")
    var version: String,

    @SerializedName("zipUrl")
    var zipUrl: String,

    var type: String,

    var status: Int = VenusModelStatus.STATUS_UNKNOWN,

    var progress: Float = 0f
) {
    /**
     * The text leaves out status and progress, so logs show the package but not its load state.
     */
    override fun toString(): String {
        return "VenusModelBean(fileList=$fileList, md5='$md5', version='$version', zipUrl='$zipUrl', type='$type')"
    }
}
