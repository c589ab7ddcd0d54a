/*
 * Runs a runtime permission request. start collects the permissions still denied and reports
 * granted at once if there are none. Otherwise it shows the rationale, using the default when none
 * is set, if the helper returns any rationale permissions; if not, it calls execute directly.
 * execute passes the denied set to the permissions fragment, whose result arrives in
 * onRequestPermissionsResult and is handled 100 ms later on the main handler. deniedPermissions is
 * filled by start and read by execute and cancel, so start must run first.
 */
package tv.athena.util.permissions.request

import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import tv.athena.util.permissions.helper.PermissionHelper

class FragmentPermissionRequest : BasePermissionRequest<List<String>>(),
    IRequestExecutor, IPermissionRequestListener {
    private lateinit var activity: FragmentActivity
    private lateinit var permissions: Array<String>
    private var deniedPermissions: Array<String>? = null

    private fun handleRequestResult(permissions: Array<String>, grantResults: IntArray) {
        val denied = mutableListOf<String>()
        for (i in grantResults.indices) {
            // Each result pairs with the permission at the same index, e.g. [A, B] with [GRANTED,
            // DENIED] gives denied [B].
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) denied.add(permissions[i])
        }

        if (denied.isEmpty()) {
            // permissions here is the parameter from the result, which shadows the field.
            getGrantedAction()?.onAction(permissions.asList())
        } else {
            getDeniedAction()?.onAction(denied)
        }
    }

    override fun execute() {
        val fm = activity.supportFragmentManager
        PermissionHelper.getPermissionsFragment(fm).requestRuntimePermissions(deniedPermissions!!, this)
    }

    override fun start() {
        val denied = PermissionHelper.getDeniedPermissions(activity, *permissions)
        this.deniedPermissions = denied.toTypedArray()

        if (deniedPermissions!!.isNotEmpty()) {
            val rationale = PermissionHelper.getRationalePermissions(
                activity, *deniedPermissions!!)
            if (rationale.isNotEmpty()) {
                getRationaleOrDefault().showRationale(activity, rationale, this)
            } else {
                execute()
            }
        } else {
            getGrantedAction()?.onAction(permissions.asList())
        }
    }

    override fun cancel() {
        getDeniedAction()?.onAction(deniedPermissions!!.asList())
    }

    override fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray) {
        PermissionHelper.getMainHandler().postDelayed({
            handleRequestResult(permissions, grantResults)
        }, 100L)
    }
}
