/*
 * A progress dialog holding a CircleProgressView and an optional message. The whole-percent
 * progress and the message are kept in fields so they can be set before showing, and onCreate
 * inflates the layout and replays both. Each setProgress call pushes the fraction and a percentage
 * label into the circle view.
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
import java.util.Locale

class MSProgressDialog : Dialog {
    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(
        context,
        cancelable,
        cancelListener
    )

    private var message:CharSequence? = null
    /**
     * Whole percent, normally 0 to 100, and replayed into the view by onCreate.
     */
    private var progress = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.music_store_common_progress_dialog)
        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        setProgress(progress)
        setMessage(message)
    }

    fun setMessage(@StringRes  stringRes: Int) {
        setMessage(context.resources.getText(stringRes))
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        // The percent is scaled to the view's fraction, so 42 becomes 0.42. The view clamps values
        // over 100 to a full ring, while the label still shows the raw number.
        findViewById<CircleProgressView>(R.id.circleProgressView)?.setProgress(progress / 100F)
        findViewById<CircleProgressView>(R.id.circleProgressView)?.apply {
            // Locale.US keeps the digits ASCII, for example "42%".
            text = String.format(Locale.US, "%d%%", progress)
        }
    }


    fun setMessage(message: CharSequence?) {
        this.message = message
        findViewById<TextView>(R.id.messageTv)?.apply {
            text = message
            visibility = if (message == null) View.GONE else View.VISIBLE
        }
    }


    fun getProgress():Int{
        return progress
    }
}
