package tv.athena.util.permissions.helper

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

/**
 * Permission checks, and the headless fragment through which requests and settings screens run.
 */
object PermissionHelper {
    private const val FRAGMENT_TAG = "tv.athena.util.permissions.PermissionFragment"

    /** The device maker, lower case. */
    val romName: String = Build.MANUFACTURER.orEmpty().lowercase()

    /** The maker whose own overlay settings screen is tried first. */
    const val romVendor = "meizu"

    private val mainHandler = Handler(Looper.getMainLooper())

    fun getMainHandler() = mainHandler

    fun getDeniedPermissions(context: Context, vararg permissions: String): List<String> =
        permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }

    fun getRationalePermissions(activity: Activity, vararg permissions: String): List<String> =
        permissions.filter { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    fun getPermissionsFragment(fm: FragmentManager): PermissionFragment {
        val found = fm.findFragmentByTag(FRAGMENT_TAG) as? PermissionFragment
        if (found != null) {
            return found
        }
        val fragment = PermissionFragment()
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss()
        return fragment
    }
}
