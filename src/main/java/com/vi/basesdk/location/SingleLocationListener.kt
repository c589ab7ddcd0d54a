/*
 * Completes a Single with the first fix it receives, records that fix as the last location, then
 * unregisters all listeners. Both lateinit fields must be set before any callback arrives.
 */
package com.vi.basesdk.location

import android.location.Location
import android.location.LocationManager
import io.reactivex.SingleEmitter

/**
 * 获取到一次定位后立即取消监听。
 */
internal class SingleLocationListener : LocationHelper.LoggingLocationListener() {
    lateinit var locationManager: LocationManager
    lateinit var emitter: SingleEmitter<Location>
    override fun onLocationChanged(location: Location) {
        super.onLocationChanged(location)
        if (location != null) {
            LocationHelper.setLastLocation(location)
            emitter.onSuccess(location)
            LocationHelper.removeAllUpdates(locationManager)
        }
    }
}
