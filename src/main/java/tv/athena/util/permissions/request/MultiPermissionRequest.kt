/*
 * Checks permissions without prompting. If none are denied, the granted action receives every
 * permission; otherwise the denied action gets only the denied ones.
 */
package tv.athena.util.permissions.request

import android.content.Context
import tv.athena.util.permissions.helper.PermissionHelper

class MultiPermissionRequest : BasePermissionRequest<List<String>>() {
    private lateinit var context: Context
    private lateinit var permissions: Array<String>

    override fun start() {
        val denied = PermissionHelper.getDeniedPermissions(context, *permissions)
        if (denied.isEmpty()) {
            // An exception from the granted action becomes a denied call with the full list.
            try {
                getGrantedAction()?.onAction(permissions.asList())
            } catch (e: Exception) {
                getDeniedAction()?.onAction(permissions.asList())
            }
        } else {
            getDeniedAction()?.onAction(denied)
        }
    }

}
