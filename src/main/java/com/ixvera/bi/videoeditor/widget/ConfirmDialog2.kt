/*
 * Forwards clicks on its positive and negative button views to a DialogInterface click listener,
 * as BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.ixvera.bi.videoeditor.widget

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView

class ConfirmDialog2 protected constructor() : Dialog(null), View.OnClickListener {
    private var positiveButton: TextView ?= null
    private var negativeButton: View ?= null
    private var clickListener: DialogInterface.OnClickListener ?= null



    /**
     * The view is compared with each stored button; a click on any other view, or with no listener
     * set, does nothing.
     */
    override fun onClick(v: View) {
        if (v == negativeButton) {
            clickListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        } else if (v == positiveButton) {
            clickListener?.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
