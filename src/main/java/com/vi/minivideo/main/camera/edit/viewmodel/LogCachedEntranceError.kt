/*
 * Logs a failed cached-entrance load as an error under the view model's tag, with the throwable
 * attached.
 */
package com.vi.minivideo.main.camera.edit.viewmodel

import com.yy.mobile.util.log.MLog

internal object LogCachedEntranceError : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        MLog.error(
            VideoEditViewModel.TAG,
            "Load Cache Entrance Data Failed!",
            t,
            *arrayOfNulls<Any>(0)
        )
    }
}
