/*
 * Chooses the settings page by API level: API 23 (M) and up gets OverlaySettingPage, older
 * versions get LegacySettingPage.
 */
package app.permission

import android.os.Build
import androidx.fragment.app.Fragment
import tv.athena.util.permissions.setting.ISettingPage

object SettingPageFactory {
    fun createSettingPage(permissionFragment: Fragment): ISettingPage {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            OverlaySettingPage(permissionFragment)
        } else {
            LegacySettingPage(permissionFragment)
        }
    }
}
