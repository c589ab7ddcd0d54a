/*
 * Default DialogFactory that wraps the platform ProgressDialog. Each wrapper creates its dialog
 * lazily on the first show and reuses it afterwards.
 */
package com.dralavo.davinci

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface

class DefaultDialogFactory : DialogFactory {

    class ProgressDialogWrapper(private val activity: Activity) : DialogFactory.IDialog {

        private var progressDialog: ProgressDialog? = null

        override fun show(message: String?, time: Int, listener: DialogInterface.OnCancelListener?) {
            // Keeps one dialog per wrapper, so repeated calls update the same dialog instead of
            // stacking new ones.
            if (progressDialog == null) {
                progressDialog = ProgressDialog(activity)
            }
            progressDialog?.setMessage(message)
            progressDialog?.setOnCancelListener(listener)
            progressDialog?.show()
        }

        /**
         * Does nothing if show was never called.
         */
        override fun dismiss() {
            progressDialog?.dismiss()
        }
    }

    override fun createProgressDialog(activity: Activity): DialogFactory.IDialog {
        return ProgressDialogWrapper(activity)
    }
}
