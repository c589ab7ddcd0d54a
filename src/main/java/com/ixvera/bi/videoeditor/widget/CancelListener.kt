/*
 * Turns a dialog cancel event into a click on the wrapped listener, passing a null view.
 */
package com.ixvera.bi.videoeditor.widget

import android.content.DialogInterface
import android.view.View

internal class CancelListener(private val listener: View.OnClickListener) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialogInterface: DialogInterface) {
        listener.onClick(null)
    }
}
