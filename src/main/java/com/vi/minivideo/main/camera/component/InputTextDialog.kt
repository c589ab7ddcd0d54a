/*
 * Full-screen dialog for entering one line of text, reporting edits, confirm, cancel and keyboard
 * dismissal through DialogListener. Callers set text, hint, filterPattern and listener before
 * show, which fills the field and raises the keyboard. Each insertion passes the optional regex
 * filter and a 50-character cap, then the confirm button is updated and the text forwarded. A
 * layout watcher cancels the dialog when the keyboard closes, and both confirm and cancel hide the
 * keyboard, after which the listener is cleared.
 */
package com.vi.minivideo.main.camera.component

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import com.vi.minivideo.main.R
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.ui.utils.DimensUtils
import com.yy.mobile.util.ImeUtil
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import java.util.regex.Pattern
import kotlin.math.abs

class InputTextDialog(context: Context) : Dialog(context, R.style.bottomDialog) {
    companion object {
        private const val TAG = "InputTextDialog"
    }

    private val rootView: View
    private lateinit var inputText: EditText
    private lateinit var btnCancel: ImageView
    private lateinit var btnConfirm: ImageView
    /**
     * This is the smallest change in root height, 100dp in pixels, that counts as the keyboard
     * opening or closing.
     */
    private val keyboardThreshold: Int = DimensUtils.dip2pixel(context, 100f)
    /**
     * Holds the root height from the previous layout pass; 0 means none has been recorded yet, so
     * the first pass only stores a value.
     */
    private var lastKeyboardHeight = 0

    /**
     * This is read only in show; edits are not written back here and reach callers through the
     * listener instead.
     */
    var text: String = ""
    var hint: String = ""
    var listener: DialogListener? = null
    var filterPattern: Pattern? = null

    init {
        setupWindow()
        rootView = View.inflate(context, R.layout.dialog_lua_input_text, null)
        setContentView(rootView)
        bindViews(rootView)
    }

    interface DialogListener {
        fun onTextChanged(text: String)
        fun onCancel()
        fun onConfirm(text: String)
        fun onImeDismiss()
    }

    private fun setupWindow() {
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.setWindowAnimations(R.style.input_dialog_animation)
    }

    private fun bindViews(root: View) {
        inputText = root.findViewById<View>(R.id.input_text) as EditText
        btnCancel = root.findViewById<View>(R.id.img_cancel) as ImageView
        btnConfirm = root.findViewById<View>(R.id.img_confirm) as ImageView
        setCanceledOnTouchOutside(true)
        inputText.isFocusableInTouchMode = true
        inputText.isFocusable = true
        inputText.setImeActionLabel(context.getString(R.string.done), EditorInfo.IME_ACTION_DONE)
        // Done confirms only when the trimmed text is non-empty; otherwise it returns false and
        // leaves the action unhandled.
        inputText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE && !TextUtils.isEmpty(inputText.text.trim().toString())) {
                confirmInput()
                true
            } else {
                false
            }
        }
        val filterFun = InputFilter { source, start, end, dest, dstart, dend ->
            filterInput(source, start, end, dest, dstart, dend)
        }
        val lenFilter = InputFilter.LengthFilter(50)
        // Filters run in array order, so the pattern strips characters before the 50-character cap
        // is applied.
        inputText.filters = arrayOf(filterFun, lenFilter)
        inputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateConfirmButton()
                var textContent = inputText.text.toString()
                // An empty field is reported as a single space rather than an empty string.
                if(TextUtils.isEmpty(textContent)) {
                   textContent = " "
                }
                listener?.onTextChanged(textContent)
            }
        })
        btnConfirm.setOnClickListener(::onConfirmClick)
        btnCancel.setOnClickListener(::onCancelClick)
    }

    private fun onConfirmClick(v: View) {
        confirmInput()
    }

    private fun onCancelClick(v: View) {
        cancel()
    }

    private fun checkKeyboardVisibility() {
        val newKeyboardHeight = rootView.measuredHeight
        // If the threshold is 300px, going from 2000 to 1200 gives -800 and is logged as shown,
        // while going from 1200 back to 2000 gives +800 and cancels the dialog.
        if (lastKeyboardHeight > 0) {
            val heightDiff = newKeyboardHeight - lastKeyboardHeight
            val absDiff = abs(heightDiff)
            if (absDiff > keyboardThreshold) {
                if (heightDiff > 0) {
                    MLog.info(TAG, "KeyBoard Hidden")
                    cancel()
                } else {
                    MLog.info(TAG, "KeyBoard Show")
                }
            }
        }
        lastKeyboardHeight = newKeyboardHeight
    }

    /**
     * This keeps only the concatenated matches of filterPattern in the inserted text, so pattern
     * [a-z] turns "ab1c" into "abc". Returning null keeps the insertion unchanged.
     */
    private fun filterInput(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int,
                            dend: Int): CharSequence? {
        val pattern = filterPattern
        if (pattern != null) {
            val sb = StringBuilder()
            val matcher = pattern.matcher(source.toString())
            while (matcher.find()) {
                sb.append(matcher.group())
            }
            MLog.info(TAG, "InputFilter: $source -> $sb ")
            // 原样返回，不做过滤
            return if (sb.length == source.length) {
                null
            } else sb.toString()
        }
        return null
    }

    private fun updateConfirmButton() {
        val text = inputText.text
        val hasText = (text?.trim()?.length ?: 0) > 0
        // The button changes only when its enabled state flips, so repeated edits do not reset the
        // image.
        if (btnConfirm.isEnabled != hasText) {
            btnConfirm.isEnabled = hasText
            if (hasText) {
                btnConfirm.setImageResource(R.drawable.edit_ico_done)
            } else {
                btnConfirm.setImageResource(R.drawable.edit_ico_done_disable)
            }
        }
    }

    /**
     * This also runs when a layout pass detects the keyboard closing.
     */
    override fun cancel() {
        hideIme()
        listener?.onCancel()
        super.cancel()
    }

    /**
     * It calls dismiss rather than cancel, so onCancel does not follow onConfirm.
     */
    private fun confirmInput() {
        hideIme()
        listener?.onConfirm(inputText.text.toString())
        dismiss()
    }

    private fun showIme() {
        ImeUtil.showIME(context, inputText, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideIme() {
        MLog.info(TAG, "check Ime active " + ImeUtil.isImeActive(BasicConfig.getInstance().appContext))
        ImeUtil.hideIME(context, inputText, object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                MLog.info(TAG, "onHideImeResult $resultCode $resultData")
                if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                    // the listener is cleared right below, so keep the current one for the posted call
                    val currentListener = listener
                    YYTaskExecutor.postToMainThread {
                        currentListener?.onImeDismiss()
                    }
                }
                // This is posted after the possible onImeDismiss post, so that call runs first,
                // and the listener then stays null until a caller sets it again.
                YYTaskExecutor.postToMainThread {
                    listener = null
                }
            }
        })
    }

    override fun show() {
        super.show()
        inputText.hint = hint
        // Calling setText runs the TextWatcher, so the confirm button and listener reflect the
        // starting text at once.
        inputText.setText(text)
        inputText.setSelection(inputText.text.length)
        // 使dialog全屏
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // The keyboard is requested 100ms after the dialog is shown rather than immediately.
        inputText.postDelayed({ showIme() }, 100)
        // Every later layout pass feeds the root height into the keyboard check.
        inputText.viewTreeObserver.addOnGlobalLayoutListener { checkKeyboardVisibility() }
    }

}
