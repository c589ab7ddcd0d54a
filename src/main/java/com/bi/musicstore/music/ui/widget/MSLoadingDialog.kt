/*
 * A loading dialog with an optional message line. The message is kept in a field so it can be set
 * before the dialog is shown, and onCreate inflates the layout and applies it then.
 */
package com.bi.musicstore.music.ui.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.bi.musicstore.R

class MSLoadingDialog : Dialog {
    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?)
            : super(context, cancelable, cancelListener)

    private var message:CharSequence? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.music_store_common_loading_dialog)
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        // Applies any message stored before the content view existed; a null message hides the
        // line.
        setMessage(message)
    }

    fun setMessage(@StringRes  stringRes: Int) {
        setMessage(context.resources.getText(stringRes))
    }


    /**
     * Before onCreate the text view is not found, so only the field is updated. A null message
     * hides the line.
     */
    fun setMessage(message: CharSequence?) {
        this.message = message
        findViewById<TextView>(R.id.messageTv)?.apply {
            text = message
            visibility = if (message == null) View.GONE else View.VISIBLE
        }
    }
}
