/*
 * Implements the progress dialog interface over a single AlertDialog built for the given activity.
 * Message, show, dismiss and cancel calls are forwarded to it. Cancel listeners are wrapped in
 * CancelListener. The close-button delay is handed to ProgressDialogUtil along with this instance.
 */
package com.ixvera.bi.videoeditor.widget

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ixvera.bi.videoeditor.interfaces.IVeProgressDialog
import com.ixvera.bi.videoeditor.interfaces.ProgressDialogUtil
import app.AppContext

class VeDefaultProgressDialog(val activity: Activity) : IVeProgressDialog {
    /**
     * The dialog is built on first access, so the first call to any method creates it.
     */
    val dialog by lazy { AlertDialog.Builder(activity).create() }

    //显示msg
    override fun setMessage(resId: Int) {
        // The resource id is resolved through the application-wide context, not the activity.
        dialog.setMessage(AppContext.getContext().getString(resId))
    }

    override fun setMessage(message: String?) {
        dialog.setMessage(message)
    }

    override fun dismiss() {
        dialog.dismiss()
    }

    override fun isShowing(): Boolean {
        return dialog.isShowing
    }

    override fun setCanceledOnTouchOutside(isCanceledOnTouchOutside: Boolean) {
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
    }

    override fun setOnCancelListener(listener: View.OnClickListener) {
        dialog.setOnCancelListener(CancelListener(listener))
    }

    override fun setProgress(progress: Int) {
        // Integer division truncates toward zero, so 5000 shows "50" and 99 shows "0".
        val progress = (progress / 100.0f).toInt()
        dialog.setMessage("" + progress)
    }

    override fun setShowCloseBtnDelay(delay: Int) {
        ProgressDialogUtil.applyShowCloseBtnDelay(this, delay)
    }

    override fun show() {
        dialog.show()
    }
}
