/*
 * Treats overlay permission as granted only when a trial overlay dialog can be shown and, on API
 * 23 and above, the app-op check for "android:system_alert_window" returns allowed.
 */
package tv.athena.util.permissions.overlay

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Process
import androidx.fragment.app.FragmentActivity

class AppOpsOverlayRequest : OverlayRequest() {
    private lateinit var activity: FragmentActivity

    private fun canDrawOverlays(): Boolean {
        // Below API 23 the app-op check is skipped and the op counts as allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        val mode = getAppOpsManager()
            .checkOpNoThrow("android:system_alert_window", Process.myUid(), activity.packageName)
        return mode == AppOpsManager.MODE_ALLOWED
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun getAppOpsManager(): AppOpsManager {
        return activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    }

    override fun isGranted(): Boolean {
        // Because of short-circuit evaluation, canDrawOverlays is not reached once the dialog
        // probe fails.
        return tryDisplayDialog(activity) && canDrawOverlays()
    }

}
