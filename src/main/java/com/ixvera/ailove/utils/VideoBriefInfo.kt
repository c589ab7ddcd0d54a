/*
 * Mutable video width, height, duration and cover file, defaulting to zero or null.
 */
package com.ixvera.ailove.utils

import java.io.File

internal data class VideoBriefInfo(
    var width: Int = 0,
    var height: Int = 0,
    var duration: Int = 0,
    var cover: File? = null
)
