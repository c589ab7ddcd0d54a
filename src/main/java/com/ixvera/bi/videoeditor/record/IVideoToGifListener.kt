/*
 * The callback pair through which convertToGif reports whether the GIF conversion succeeded or
 * failed.
 */
package com.ixvera.bi.videoeditor.record

interface IVideoToGifListener {
    /**
     * success
     */
    fun onSuccess()

    /**
     * error
     */
    fun onError(errorCode: Int, errorMsg: String)
}
