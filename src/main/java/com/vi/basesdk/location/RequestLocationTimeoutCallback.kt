/*
 * Runs as the timeout action for a location request. It logs, detaches all listeners and cancels
 * the timeout through LocationHelper. It then fails the Single with LocationException type 13,
 * unless the emitter is already disposed.
 */
package com.vi.basesdk.location

import android.location.Location
import android.location.LocationManager
import io.reactivex.SingleEmitter
import kotlinx.coroutines.CoroutineScope
import logging.Logger

internal class RequestLocationTimeoutCallback(
    private val locationManager: LocationManager,
    private val emitter: SingleEmitter<Location>
) : Function1<CoroutineScope, Unit> {
    override fun invoke(scope: CoroutineScope) {
        Logger.log("LocationHelper", "requestLocation timeout 15000")
        LocationHelper.removeAllUpdates(locationManager)
        if (!emitter.isDisposed) {
            emitter.onError(
                LocationHelper.LocationException(
                    13,
                    "location timeout"
                )
            )
        }
    }
}
