/*
 * Stores a location's latitude and longitude, as computed by LocationHelper's E6 getters, into the
 * held LocalVideo as strings, overwriting any earlier values.
 */
package com.vi.minivideo.main.camera.edit.viewmodel

import android.location.Location
import com.vi.basesdk.location.LocationHelper
import com.vi.minivideo.opt.LocalVideo

internal class ApplyVideoLocation(
    private val curLocalVideo: LocalVideo
) : (Location) -> Unit {
    override fun invoke(location: Location) {
        curLocalVideo.locationLatitude = LocationHelper.getLatitudeE6(location).toString()
        curLocalVideo.locationLongitude = LocationHelper.getLongitudeE6(location).toString()
    }
}
