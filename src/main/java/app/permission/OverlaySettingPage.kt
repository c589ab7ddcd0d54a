/*
 * Opens a settings screen where the user can grant the draw-over-other-apps permission, launched
 * from a fragment so the result returns to it under the given request code. start chooses a chain
 * of attempts by a ROM check, and an attempt returns false only when launching its intent throws,
 * so the next one is tried. The last fallback is this app's details page in system settings.
 */
package app.permission

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment
import log.Logger
import tv.athena.util.permissions.helper.PermissionHelper
import tv.athena.util.permissions.setting.ISettingPage

class OverlaySettingPage(private val mFragment: Fragment) : ISettingPage {

    private val settingPageTag = "permissions_MOverlaySettingPage"

    /**
     * Read once at construction, so the fragment must already be attached or the !! throws.
     */
    private val context: Context = mFragment.context!!

    private fun appDetailsSetting(requestCode: Int): Boolean {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)

        try {
            mFragment.startActivityForResult(intent, requestCode)
            return true
        } catch (e: Exception) {
            Logger.logError(settingPageTag, "appDetailsSetting", e)
        }
        return false
    }

    private fun defaultSetting(requestCode: Int): Boolean {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
        intent.data = Uri.fromParts("package", context.packageName, null)
        try {
            mFragment.startActivityForResult(intent, requestCode)
            return true
        } catch (e: Exception) {
            Logger.logError(settingPageTag, "defaultSetting", e)
        }
        return false
    }

    private fun meiZuSetitng(requestCode: Int): Boolean {
        // Targets a vendor security activity by explicit component; if that package is absent the
        // launch throws and false is returned.
        val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
        intent.putExtra("packageName", context.packageName)
        intent.component = ComponentName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity")
        try {
            mFragment.startActivityForResult(intent, requestCode)
            return true
        } catch (e: Exception) {
            Logger.logError(settingPageTag, "meiZuSetitng", e)
        }
        return false
    }

    override fun start(requestCode: Int): Boolean {
        // The vendor chain is used when the ROM name contains the vendor string from
        // PermissionHelper; short-circuit || stops at the first launch that succeeds.
        return if (PermissionHelper.romName.contains(PermissionHelper.romVendor)) {
            //先尝试按照魅族的提示开启，如果失败，就走系统的方式开启,如果再失败，直接进入设置
            meiZuSetitng(requestCode) || defaultSetting(requestCode) || appDetailsSetting(requestCode)
        } else {
            //别的手机，就用系统的方式开了，如果失败，直接进入设置
            defaultSetting(requestCode) || appDetailsSetting(requestCode)
        }
    }
}
