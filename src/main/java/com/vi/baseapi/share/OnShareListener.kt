/*
 * Reports share start, integer progress and failure as a Throwable.
 */
package com.vi.baseapi.share

interface OnShareListener {
    fun onStart()
    fun onProgress(progress: Int)
    fun onFailed(throwable: Throwable)
}
