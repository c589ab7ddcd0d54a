/*
 * Holder object for a private log tag and a buffer size of 2097152 bytes.
 */
package com.vi.musicphotoalbum.util

object VideoUtils {

    private const val TAG = "VideoUtils"

    private const val BUFFER_SIZE = 2 * 1024 * 1024 // 2MB

}
