/*
 * Asks for the fine location permission at most once, using a shared preference flag to remember
 * that the request has been made.
 */
package com.vi.musicphotoalbum.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.yy.mobile.util.pref.SharedPrefUtils

class PermissionHelper2 {
    companion object {

        fun requestLocationPermission(activity: Activity, requestCode: Int) {

            // Once the flag is set, this returns early even if the user denied the permission.
            if (SharedPrefUtils.getBoolean("SHAREDPREF_REQUESTED_LOCATION_PERMISSION", false)) {
                return
            }

            val hasLocationPermission: Boolean =
                (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)
            // Runtime permission requests exist only from API 23 (M). On older versions, or when
            // the permission is already granted, nothing is asked and the flag stays unset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasLocationPermission) {
                ActivityCompat.requestPermissions(
                    activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    requestCode
                )
                // The flag is set as soon as the request is issued, not when the user answers, and
                // the answer arrives in the activity's permission result callback with
                // requestCode.
                SharedPrefUtils.put("SHAREDPREF_REQUESTED_LOCATION_PERMISSION", true)
            }
        }
    }
}
