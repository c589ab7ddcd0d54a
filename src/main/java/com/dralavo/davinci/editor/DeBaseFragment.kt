/*
 * Gives subclasses dialog and toast helpers that quietly do nothing once the fragment has no
 * activity or context. Dialogs come from the DialogFactory that ServiceLocator supplies. The
 * progress dialog is created on first use, kept in a field and reused. hideProgressDialog
 * dismisses it without clearing the field.
 */
package com.dralavo.davinci.editor

import android.content.DialogInterface
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.dralavo.davinci.DialogFactory
import com.dralavo.davinci.R

abstract class DeBaseFragment : Fragment() {

    private var dialog: DialogFactory.IDialog? = null

    protected fun showDialog(
        title: String? = null,
        message: String? = null,
        positiveText: String,
        positiveListener: Function2<DialogInterface, Int, Unit>,
        negativeText: String? = null,
        negativeListener: Function2<DialogInterface, Int, Unit>? = null,
        onCancelListener: DialogInterface.OnCancelListener? = null
    ) {
        val activity = activity ?: return

        // If no factory is available, no dialog is shown.
        val dialogFactory = ServiceLocator.getDialogFactory()
        dialogFactory?.showDialog(
            activity,
            title,
            message,
            positiveText,
            positiveListener,
            negativeText,
            negativeListener,
            onCancelListener
        )
    }

    protected fun showProgressDialog(msg: String, progressRes: Int) {
        val activity = activity ?: return

        // If the factory is missing, the field stays null and the next call tries again.
        if (dialog == null) {
            val dialogFactory = ServiceLocator.getDialogFactory()
            dialog = dialogFactory?.createProgressDialog(activity)
        }
        dialog?.also {
            it.show(msg, progressRes)
        }
    }

    protected fun showToast(@StringRes stringRes: Int, vararg formatArgs: Any) {
        context?.also {
            // The string resource is formatted with formatArgs before it is shown.
            Toast.makeText(it, it.getString(stringRes, *formatArgs), Toast.LENGTH_SHORT).show()
        }
    }

    protected fun showProgress(msg: String) {
        showProgressDialog(msg, R.drawable.davinci_make_segment_progress)
    }

    protected fun hideProgressDialog() {
        dialog?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
