/*
 * Logs a location request failure under the view model's tag, giving only its cause and message.
 */
package com.vi.minivideo.main.camera.edit.viewmodel

import logging.Logger

internal object LogLocationError : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        Logger.log(
            VideoEditViewModel.TAG,
            "requestLocation error, cause=" + t.cause + ", message=" + t.message
        )
    }
}
