/*
 * A result record with mutable fields and defaults, so each property has a value when unset, and
 * @Keep keeps the class through code shrinking.
 */
package com.ixvera.ailove.utils

import androidx.annotation.Keep

@Keep
internal data class VideoUploadResult(
    var blur_pic: String = "",
    var custom_cover: String = "",
    var duration: Int = 0,
    var dynamic_pic: String = "",
    var width: Int = 0,
    var height: Int = 0,
    var md5: String = "",
    var msg: String = "",
    var pic: String = "",
    var ret: Int = 0,
    var size: Long = 0,
    var video: String = ""
)
