package app.permission

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment
import log.Logger
import tv.athena.util.permissions.setting.ISettingPage

/**
 * Below Android M there is no overlay permission screen: opens the app's details settings.
 * Returns true only if launching the activity did not throw.
 */
class LegacySettingPage(private val mFragment: Fragment) : ISettingPage {

    override fun start(requestCode: Int): Boolean {
        val context = mFragment.context ?: return false
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        return try {
            mFragment.startActivityForResult(intent, requestCode)
            true
        } catch (e: Exception) {
            Logger.logError("permissions_LegacySettingPage", "start", e)
            false
        }
    }
}
