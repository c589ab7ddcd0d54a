/*
 * Collects one line of text on its own screen and returns it to the caller through the
 * activity-result mechanism. A caller launches it with the companion's start, which puts the
 * existing text and a length limit into the intent. onCreate wires the listeners first and then
 * fills the field from those extras. Tapping the background, pressing OK, or the visibility
 * listener reporting the keyboard as not visible all return the current text with RESULT_OK.
 * Cancel returns RESULT_CANCELED with no data, which getResultText turns into null.
 */
package com.dralavo.davinci.editor

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.Fragment
import com.dralavo.commonutil.util.KeyboardUtil
import com.dralavo.commonutil.util.KeyboardVisibilityListener
import com.dralavo.davinci.R
import kotlinx.android.synthetic.main.de_activity_text_input.*
import java.util.Locale

class DeTextInputActivity : Activity() {

    private var content: String? = null
    private var maxLength: Int = 0
    private var keyboardListener: KeyboardVisibilityListener? = null


    companion object {

        /**
         * Takes Any so one entry point serves both kinds of caller; anything else throws before an
         * intent is built. The result goes to whichever object started it, so that object's own
         * onActivityResult receives it.
         */
        fun start(activityOrFragment: Any, input: String?, maxLength: Int, requestCode: Int) {
            val intent = if (activityOrFragment is Activity) {
                Intent(activityOrFragment, DeTextInputActivity::class.java)
            } else if (activityOrFragment is Fragment) {
                Intent(activityOrFragment.context, DeTextInputActivity::class.java)
            } else {
                throw Exception("Must be Activity or Fragment")
            }
            // These keys are the ones initInputText reads; "ext_input_content" also carries the
            // edited text back in finishWithResult.
            intent.putExtra("ext_input_content", input)
            intent.putExtra("ext_max_length", maxLength)
            if (activityOrFragment is Activity) {
                activityOrFragment.startActivityForResult(intent, requestCode)
            } else if (activityOrFragment is Fragment) {
                activityOrFragment.startActivityForResult(intent, requestCode)
            }
        }

        /**
         * 解析 onActivityResult 返回数据
         *
         * @Return  null: 取消 | 文本内容
         */
        fun getResultText(data: Intent?): String? {
            // The cancel path sets no data, so it yields null here; the OK path always puts this
            // extra, possibly as an empty string.
            return data?.getStringExtra("ext_input_content")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Orientation is locked to portrait on every API level except 26 (O), where it is left
        // unspecified.
        requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(R.layout.de_activity_text_input)

        // Listeners are attached before initInputText so the TextWatcher also fires for the
        // initial setText, setting OK's enabled state and the counter for the starting content.
        setupListeners()
        initInputText()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener registered in setupListeners from the root view.
        if (keyboardListener != null) {
            KeyboardUtil.removeVisibilityListener(rootLayout, keyboardListener)
        }
    }

    private fun initInputText() {
        // old content
        content = intent.getStringExtra("ext_input_content")

        // max length
        maxLength = intent.getIntExtra("ext_max_length", -1)
        // A missing extra reads as -1, and any value of 0 or less means no limit: filters are
        // cleared and the counter is hidden. With a limit of 20 and "hello", the counter reads
        // "5/20".
        if (maxLength > 0) {
            valueEt.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            lengthLimitTv.visibility = View.VISIBLE
        } else {
            valueEt.filters = arrayOf()
            lengthLimitTv.visibility = View.GONE
        }

        // set content
        valueEt.setText(content)
        valueEt.setSingleLine(true)
        // The counter text is set even when hidden; it is only visible when a limit exists.
        lengthLimitTv.text = String.format(Locale.US, "%d/%d", valueEt.text.length, maxLength)

        // move the cursor to the end of the text
        runOnUiThread { valueEt.setSelection(valueEt.text.length) }
    }

    private fun setupListeners() {
        rootLayout.setOnClickListener {
            KeyboardUtil.hideKeyboard(this@DeTextInputActivity)
            // A background tap confirms rather than cancels.
            finishWithResult()
        }

        okBtn.setOnClickListener {
            KeyboardUtil.hideKeyboard(this@DeTextInputActivity)
            finishWithResult()
        }

        cancelBtn.setOnClickListener {
            KeyboardUtil.hideKeyboard(this@DeTextInputActivity)
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        valueEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (editable != null) {
                    // OK is disabled while the field is empty, but the background tap and
                    // keyboard-hide paths still return empty text.
                    okBtn.isEnabled = editable.isNotEmpty()
                    if (lengthLimitTv.visibility == View.VISIBLE) {
                        lengthLimitTv.text = String.format(Locale.US, "%d/%d", valueEt.text.length, maxLength)
                    }
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        })

        keyboardListener = object : KeyboardVisibilityListener(this) {
            override fun onKeyboardVisibilityChanged(visible: Boolean) {
                if (!visible) {
                    finishWithResult()
                }
            }
        }
        KeyboardUtil.addVisibilityListener(rootLayout, keyboardListener)
    }

    /**
     * Always reports RESULT_OK with the field's current text, which may be empty.
     */
    private fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("ext_input_content", valueEt.text.toString())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
