/*
 * A two-button dialog built from a fixed layout and sized to 80% of screen width. It reports which
 * button was tapped to a single listener as a standard DialogInterface button constant.
 */
package com.bi.musicstore.music.ui.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bi.musicstore.R
import tv.athena.util.common.ScreenUtils

class CopyrightDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.MusicStoreCopyrightDialogStyle
) :
    Dialog(context, themeResId), View.OnClickListener, DialogInterface.OnDismissListener {

    init {
        setContentView(R.layout.music_store_dialog_copyright)
        val rootLayout = findViewById<LinearLayout>(R.id.rootLl)
        // Width is 80% of screen width, for example 864 px on a 1080 px screen. Height wraps the
        // content.
        rootLayout.layoutParams = FrameLayout.LayoutParams(
            (ScreenUtils.getScreenWidth() * 0.8F).toInt(),
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        findViewById<TextView>(R.id.negativeTv).setOnClickListener(this)
        findViewById<TextView>(R.id.positiveTv).setOnClickListener(this)
        setOnDismissListener(this)
    }

    /**
     * This is declared after init, so its null initializer runs after the init block. Set it only
     * through setBtnClickListener once construction is done.
     */
    private var btnClickListener: DialogInterface.OnClickListener? = null


    /**
     * Tapping a button does not dismiss the dialog. If no listener is set, a tap does nothing.
     */
    override fun onClick(v: View) {
        if (v == findViewById<TextView>(R.id.negativeTv)) {
            btnClickListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
        } else if (v == findViewById<TextView>(R.id.positiveTv)) {
            btnClickListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
        }
    }


    override fun onDismiss(di: DialogInterface?) {

    }

    fun setBtnClickListener(listener: DialogInterface.OnClickListener) {
        this.btnClickListener = listener
    }
}
