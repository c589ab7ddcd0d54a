/*
 * An edit text that passes back-key presses to a listener before the input method handles them,
 * and consumes every back event itself.
 */
package com.vi.minivideo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * 监听返回键的输入框
 */
class KeyListenerEditText : AppCompatEditText {
    private var keyPressedListener: OnKeyPressedListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Both the down and up back events return true, so neither reaches the input method, but only
     * the down event calls the listener. Without a listener, back is still consumed. Other keys
     * return false and continue normally.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.keyPressedListener != null && event.action == KeyEvent.ACTION_DOWN) {
                this.keyPressedListener?.let {
                    this.keyPressedListener!!.onBackPressed(this)
                }
            }
        } else {
            return false
        }
        return true
    }

    fun setKeyPressedListener(listener: OnKeyPressedListener) {
        keyPressedListener = listener
    }
}
