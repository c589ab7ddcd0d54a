/*
 * Holds the fields of a picture upload reply; @Keep stops shrinkers renaming them.
 */
package com.ixvera.ailove.utils

import androidx.annotation.Keep

@Keep
internal data class PictureUploadResult(
    var width: Int = 0,
    var height: Int = 0,
    var md5: String = "",
    var msg: String = "",
    var pic: String = "",
    var ret: Int = 0
)
