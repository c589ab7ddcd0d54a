/*
 * Holds the shared state for one-shot location requests: the last fix received, the tracked
 * listeners and a timeout task handle. LoggingLocationListener only logs callbacks and is the base
 * for request listeners. removeAllUpdates detaches every tracked listener from a LocationManager
 * and cancels the timeout. It is called both when a fix arrives and when the timeout fires. The
 * file also converts coordinates to integer microdegrees.
 */
package com.vi.basesdk.location

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import logging.Logger
import tv.athena.util.taskexecutor.TaskHandle

public object LocationHelper {

    private var lastLocation: Location? = null

    fun setLastLocation(location: Location?) {
        lastLocation = location
    }

    private var timeoutTask: TaskHandle? = null
    private val listeners = ArrayList<LocationListener>()

    /**
     * Listeners are removed first, then the timeout is cancelled, and a null timeoutTask is
     * skipped.
     */
    internal fun removeAllUpdates(manager: LocationManager) {
        Logger.info(TAG, "removeLocationListener size = ${listeners.size}")
        listeners.forEach {
            manager.removeUpdates(it)
        }
        timeoutTask?.cancel()
    }

    private const val TAG = "LocationHelper"

    open class LoggingLocationListener : LocationListener {
        override fun onLocationChanged(location: Location) {
            Logger.info(TAG, "onLocationChanged $location")
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
            Logger.info(
                TAG,
                "onStatusChanged provider = $provider, status = $status, extras = $extras"
            )
        }

        override fun onProviderEnabled(provider: String) {
            Logger.info(TAG, "onProviderEnabled provider = $provider")
        }

        override fun onProviderDisabled(provider: String) {
            Logger.info(TAG, "onProviderDisabled provider = $provider")
        }
    }

    fun getLatitudeE6(location: Location): Long {
        // Degrees times 10^6, truncated toward zero: 12.3456789 gives 12345678.
        return (location.latitude * 1000000).toLong()
    }

    fun getLongitudeE6(location: Location): Long {
        return (location.longitude * 1000000).toLong()
    }

    /**
     * type holds a numeric error code, and the timeout path uses 13.
     */
    data class LocationException(val type: Int, override val message: String) :
        RuntimeException(message)
}
