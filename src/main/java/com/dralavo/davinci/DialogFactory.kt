/*
 * Lets callers supply their own progress and alert dialogs. createProgressDialog must be
 * implemented, while showDialog has a default that builds an AppCompat AlertDialog.
 */
package com.dralavo.davinci

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * This Factory used for create Dialog or Loading
 *
 */
interface DialogFactory {

    interface IDialog {

        fun show(message: String?, time: Int, listener: DialogInterface.OnCancelListener? = null)

        fun dismiss()
    }

    /**
     * Create one [ProgressDialog]
     */
    fun createProgressDialog(activity: Activity): IDialog

    fun showDialog(
        activity: Activity,
        title: String? = null,
        message: String? = null,
        positiveText: String,
        positiveListener: (dialog: DialogInterface, which: Int) -> Unit,
        negativeText: String? = null,
        negativeListener: ((dialog: DialogInterface, which: Int) -> Unit)? = null,
        cancelListener: DialogInterface.OnCancelListener? = null
    ) {

        // Returns without showing anything when the activity is finishing.
        if (activity.isFinishing) return

        val builder = AlertDialog.Builder(activity)
        builder.setMessage(message)
        // The Kotlin lambda is wrapped as an OnClickListener, and the positive button is always
        // added.
        builder.setPositiveButton(positiveText, DialogInterface.OnClickListener(positiveListener))
        if (title != null) {
            builder.setTitle(title)
        }
        if (negativeText != null) {
            builder.setNegativeButton(
                negativeText,
                if (negativeListener == null) null else DialogInterface.OnClickListener(
                    negativeListener
                )
            )
        }
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener)
        }

        // Any exception from showing, such as a bad window token, is swallowed so the caller
        // carries on.
        try {
            builder.create().show()
        } catch (ignore: Exception) {
        }
    }
}
