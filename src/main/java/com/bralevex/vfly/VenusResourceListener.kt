/*
 * Callback contract for model loading: a listener names the model types it wants, then receives a
 * success, failure or progress event for each type.
 */
package com.bralevex.vfly

interface VenusResourceListener {
    fun validModelTypeList(): Array<String>?

    fun onSingleVenusSuccess(modelType: String, resultMap: Array<String>?)

    fun onSingleVenusFail(type: String, error: Throwable?)

    fun onSingleVenusLoading(type: String, progress: Float)
}
