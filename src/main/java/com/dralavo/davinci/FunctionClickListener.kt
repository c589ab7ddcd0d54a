/*
 * Adapts a Kotlin lambda to DialogInterface.OnClickListener, passing the dialog and clicked index
 * straight through.
 */
package com.dralavo.davinci

import android.content.DialogInterface

class FunctionClickListener(private val handler: (DialogInterface, Int) -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        handler(dialogInterface, which)
    }
}
