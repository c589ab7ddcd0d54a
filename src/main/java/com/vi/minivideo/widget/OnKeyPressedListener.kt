/*
 * Callback receiving the edit text on which back was pressed.
 */
package com.vi.minivideo.widget

import android.widget.EditText

interface OnKeyPressedListener {
    fun onBackPressed(editText: EditText)
}
