/*
 * Opens the settings screen through the permissions fragment. When the fragment reports the
 * return, the stored return action runs after 100 ms on the main handler.
 */
package tv.athena.util.permissions.setting

import androidx.fragment.app.FragmentActivity
import tv.athena.util.permissions.helper.Action
import tv.athena.util.permissions.helper.PermissionHelper

class SettingRequest : IRequestSettingCallback, ISettingRequest {

    private lateinit var activity: FragmentActivity
    /**
     * Null until onReturn sets it, in which case the delayed callback does nothing.
     */
    private var returnAction: Action<Unit>? = null

    override fun onFromSettingReturn() {
        PermissionHelper.getMainHandler().postDelayed({
            returnAction?.onAction(Unit)
        }, 100L)
    }

    override fun start() {
        PermissionHelper.getPermissionsFragment(activity.supportFragmentManager).openSetting(activity, this)
    }

    fun getReturnAction() = returnAction

    override fun onReturn(returnAction: Action<Unit>): ISettingRequest {
        this.returnAction = returnAction
        return this
    }
}
