/*
 * Drives a request to draw over other apps. start asks a subclass's isGranted, then runs the
 * granted action, shows the rationale, or runs the denied action. execute hands the request to the
 * permissions fragment, and cancel reports denial. After the settings screen, onFromSettingReturn
 * rechecks after 100 ms on the main handler.
 */
package tv.athena.util.permissions.overlay

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import log.Logger
import tv.athena.util.R
import tv.athena.util.permissions.helper.PermissionHelper
import tv.athena.util.permissions.request.BasePermissionRequest
import tv.athena.util.permissions.request.IRequestExecutor
import tv.athena.util.permissions.setting.IRequestSettingCallback

abstract class OverlayRequest : BasePermissionRequest<Unit>(), IRequestExecutor,
    IRequestSettingCallback {
    private lateinit var activity: FragmentActivity
    private lateinit var tag: String

    /**
     * DialogOverlayRequest and AppOpsOverlayRequest both build this on tryDisplayDialog.
     */
    abstract fun isGranted(): Boolean

    override fun start() {
        if (isGranted()) {
            getGrantedAction()?.onAction(Unit)
        } else {
            // The rationale gets this object as its IRequestExecutor, so it can continue the flow
            // through execute.
            getRationale()?.showRationale(activity, Unit, this)
            // Unlike getRationaleOrDefault, a missing rationale here means immediate denial.
            if (getRationale() == null) getDeniedAction()?.onAction(Unit)
        }
    }

    override fun execute() {
        val fm = activity.supportFragmentManager
        PermissionHelper.getPermissionsFragment(fm).requestOverlay(activity, this)
    }

    override fun cancel() {
        getDeniedAction()?.onAction(Unit)
    }

    override fun onFromSettingReturn() {
        // Re-check shortly after coming back from the settings screen
        PermissionHelper.getMainHandler().postDelayed({
            if (isGranted()) getGrantedAction()?.onAction(Unit) else getDeniedAction()?.onAction(Unit)
        }, 100L)
    }

    /**
     * Shows and immediately dismisses an overlay-type dialog; returns false if it could not be shown.
     */
    @SuppressLint("ObsoleteSdkInt")
    fun tryDisplayDialog(context: Context): Boolean {
        val alertDialog = Dialog(context, R.style.Permission_Dialog)
        val type =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            }
        // An overlay window type makes show throw when the app may not draw over other apps, and
        // TYPE_APPLICATION_OVERLAY is the type accepted from API 26.
        alertDialog.window!!.setType(type)
        try {
            alertDialog.show()
        } catch (e: Exception) {
            Logger.logError(tag, "tryDisplayDialog ", e)
            return false
        } finally {
            // finally runs on both the success and failure paths, so a dialog that did appear is
            // removed before returning.
            if (alertDialog.isShowing) {
                alertDialog.dismiss()
            }
        }
        return true
    }
}
