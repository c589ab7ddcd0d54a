package tv.athena.util.permissions.helper

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.permission.LegacySettingPage
import app.permission.SettingPageFactory
import tv.athena.util.permissions.request.IPermissionRequestListener
import tv.athena.util.permissions.setting.IRequestSettingCallback

/**
 * Headless fragment that asks for runtime permissions and opens settings screens, passing the
 * results back to the request that started them.
 */
class PermissionFragment : Fragment() {
    private var permissionListener: IPermissionRequestListener? = null
    private var settingCallback: IRequestSettingCallback? = null

    fun requestRuntimePermissions(permissions: Array<String>, listener: IPermissionRequestListener) {
        permissionListener = listener
        @Suppress("DEPRECATION")
        requestPermissions(permissions, REQUEST_PERMISSIONS)
    }

    fun requestOverlay(activity: FragmentActivity, callback: IRequestSettingCallback) {
        settingCallback = callback
        if (!SettingPageFactory.createSettingPage(this).start(REQUEST_SETTING)) {
            callback.onFromSettingReturn()
        }
    }

    fun openSetting(activity: FragmentActivity, callback: IRequestSettingCallback) {
        settingCallback = callback
        if (!LegacySettingPage(this).start(REQUEST_SETTING)) {
            callback.onFromSettingReturn()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSIONS) {
            permissionListener?.onRequestPermissionsResult(permissions, grantResults)
            permissionListener = null
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_SETTING) {
            settingCallback?.onFromSettingReturn()
            settingCallback = null
        }
    }

    private companion object {
        const val REQUEST_PERMISSIONS = 0x3a1
        const val REQUEST_SETTING = 0x3a2
    }
}
