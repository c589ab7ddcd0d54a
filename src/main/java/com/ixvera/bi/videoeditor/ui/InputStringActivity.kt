/*
 * A full-screen editor for one text field, which a fragment opens for a result. start packs an
 * InputBean and the current text into the intent. onCreate wires the listeners first, then
 * initData configures the field from the bean: the length limit and counter, single or multi-line
 * mode, the character filter and the random-text button. Confirm returns the text under the
 * CONTENT extra with RESULT_OK, which the caller reads back through getContent, and cancel returns
 * RESULT_CANCELED. The back key is swallowed, so the two buttons are the only way out.
 */
package com.ixvera.bi.videoeditor.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ixvera.bi.videoeditor.common.R
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices
import com.ixvera.bi.videoeditor.pojo.InputBean
import com.ixvera.bi.videoeditor.utils.hasRandomTexts
import com.ixvera.bi.videoeditor.utils.loadRandomTexts
import java.util.Locale
import java.util.regex.Pattern
import logging.Logger

class InputStringActivity : FragmentActivity() {

    /**
     * Random texts cached after the first successful load; a null value here makes the next random
     * click try loading again.
     */
    private var randomTexts: ArrayList<String>? = null

    private var materialId: String? = null
    private var materialName: String? = null

    private var resourcePath: String? = null

    /**
     * Drives all field configuration; the non-null cast in initData means the caller must supply
     * this extra, or the cast throws.
     */
    private var inputBean: InputBean? = null
    private var content: String? = null

    /**
     * Hides the keyboard only when some view has focus and is attached to a window.
     */
    private fun hideKeyboard() {
        currentFocus?.run {
            windowToken?.run {
                (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                    this,
                    0
                )
            }
        }
    }

    private fun cancelAndExit() {
        hideKeyboard()
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }

    /**
     * Empty text is not accepted: the hint, which initData sets from the bean's tips, is shown as
     * a toast and the screen stays open.
     */
    private fun confirmInput() {
        val etValue = findViewById<EditText>(R.id.etValue)
        if (etValue.text.toString().isEmpty()) {
            VideoEditorServices.getInstance()
                .toast
                .text(etValue.hint.toString())
            return
        }
        hideKeyboard()

        val intent = Intent()
        intent.putExtra(PARAM_CONTENT, etValue.text.toString())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun initData() {
        intent.apply {
            materialId = this.getStringExtra(PARAM_MATERIAL_ID)
            materialName = this.getStringExtra(PARAM_MATERIAL_NAME)
            resourcePath = this.getStringExtra(PARAM_RESOURCE_PATH)
            inputBean = this.getSerializableExtra(PARAM_INPUT_BEAN) as InputBean
            content = this.getStringExtra(PARAM_CONTENT)
        }
        inputBean?.run {
            val etValue = findViewById<EditText>(R.id.etValue)
            val tvLimitLength = findViewById<TextView>(R.id.tvLimitLength)
            // Filters are replaced here first and the pattern filter is appended later, so the two
            // stack; a maxLength of 0 or less means no limit and no counter.
            if (this.maxLength > 0) {
                etValue.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(this.maxLength))
                tvLimitLength.visibility = View.VISIBLE
            } else {
                etValue.filters = arrayOf()
                tvLimitLength.visibility = View.GONE
            }

            val btnRandom = findViewById<AppCompatTextView>(R.id.btnRandom)
            btnRandom.visibility =
                if (this.hasRandomTexts()) View.VISIBLE else View.GONE

            // The length filter is already set, so TextView applies it and truncates over-long
            // preset content; the pattern filter is added afterwards, so it does not check this
            // text.
            etValue.setText(content)
            etValue.hint = this.tips

            // A multiline value of 1 gives a 99-line field; any other value gives a single line
            // with a fixed IME action.
            if (this.multiline == 1) {
                etValue.setLines(99)
                etValue.maxLines = 99
            } else {
                etValue.maxLines = 1
                etValue.isSingleLine = true
                etValue.imeOptions = 6
            }
            applyInputFilter(etValue, this)
            // With maxLength 20 and a preset "hello", the counter reads "5/20".
            tvLimitLength.text = String.format(
                Locale.US,
                "%d/%d",
                etValue.text.length,
                this.maxLength
            )
            runOnUiThread {
                val etValue = findViewById<EditText>(R.id.etValue)
                etValue.setSelection(etValue.text.length)
            }
        }
    }

    private fun initViews() {
        findViewById<AppCompatImageView>(R.id.btnOk).setOnClickListener {
            confirmInput()
        }
        findViewById<AppCompatImageView>(R.id.btnCancel).setOnClickListener {
            cancelAndExit()
        }
        // The watcher is registered before initData sets the text, so the counter also follows
        // programmatic changes; it updates only while the counter is visible, which means
        // maxLength > 0.
        findViewById<EditText>(R.id.etValue).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                inputBean?.run {
                    val tvLimitLength = findViewById<TextView>(R.id.tvLimitLength)
                    if (tvLimitLength.visibility == View.VISIBLE) {
                        val etValue = findViewById<EditText>(R.id.etValue)
                        tvLimitLength.text = "${etValue.text.length}/${this.maxLength}"
                    }
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })
        // Existing text is overwritten only after the user confirms in a dialog; an empty field is
        // filled at once.
        findViewById<AppCompatTextView>(R.id.btnRandom).setOnClickListener {
            val etValue = findViewById<EditText>(R.id.etValue)
            if (etValue.text.toString().isNotEmpty()) {
                showRandomDialog()
            } else {
                fillRandomText()
            }
        }
    }

    /**
     * Picks a whole-text pattern from stringType, compared case-insensitively. An unknown or null
     * type adds no filter, and neither does an invalid custom regex, which is only printed.
     */
    private fun applyInputFilter(text: EditText, inputBean: InputBean) {
        val p: Pattern
        val inputFilter: PatternInputFilter
        if ("number".equals(inputBean.stringType, ignoreCase = true)) {
            p = Pattern.compile("[0-9]*")
            inputFilter = PatternInputFilter(p)
        } else if ("english".equals(inputBean.stringType, ignoreCase = true)) {
            p = Pattern.compile("[a-zA-Z]*")
            inputFilter = PatternInputFilter(p)
        } else if ("chinese".equals(inputBean.stringType, ignoreCase = true)) {
            p = Pattern.compile("[\\u4E00-\\u9FA5]*")
            inputFilter = PatternInputFilter(p)
        } else {
            if (inputBean.stringType == null || inputBean.stringType?.lowercase(Locale.getDefault())
                    ?.startsWith("regular") != true
            ) {
                return
            }
            // The custom expression follows the "regular" prefix
            try {
                // "regular" has seven characters, so index 8 also skips one separator;
                // "regular:[a-z]*" yields the pattern "[a-z]*".
                p = Pattern.compile(inputBean.stringType!!.substring(8))
                inputFilter = PatternInputFilter(p)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }
        // Appended rather than assigned, so the length filter set in initData stays in force.
        text.filters = text.filters.plus(inputFilter)
    }

    /**
     * Loading runs only when there is no cache and a bean exists; any exception during loading or
     * picking is logged and leaves the field unchanged.
     */
    private fun fillRandomText() {
        try {
            if (randomTexts == null) {
                inputBean?.run {
                    randomTexts = (this).loadRandomTexts(resourcePath)
                }
            }
            randomTexts?.run {
                if (this.isNotEmpty()) {
                    // Math.random is in [0, 1), so with 3 texts the index is 0, 1 or 2 and never
                    // out of bounds.
                    val index = (Math.random() * this.size).toInt()
                    findViewById<EditText>(R.id.etValue).setText(this[index])
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Logger.errorWithThrowable("InputStringComponent", "resetBeanNameWithFile fail", e)
        }
    }

    private fun showRandomDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.video_editor_template_random_text_tips)
            .setCancelable(false)
            .setNegativeButton(R.string.video_editor_cancel, null)
            .setPositiveButton(
                R.string.video_editor_confirm
            ) { _, _ ->
                fillRandomText()
            }
            .show()
    }

    /**
     * Both the down and the up events of back are consumed, so the system back never finishes this
     * screen.
     */
    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen is locked to portrait except on API level 26, where the orientation is left
        // unspecified.
        requestedOrientation = if (Build.VERSION.SDK_INT == 26) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The theme must be set before setContentView so that the layout inflates with it.
        setTheme(VideoEditorServices.getInstance().themeRes2)
        setContentView(R.layout.video_editor_input_string_activity)
        initViews()
        initData()
    }

    /**
     * Rejects an edit when the resulting text can no longer match the pattern.
     */
    private class PatternInputFilter(private val pattern: Pattern) :
        InputFilter {
        /**
         * Builds the text as it would be after the edit, with dest's range [destStart, destEnd)
         * replaced by the source slice. Returning source keeps the edit and returning "" drops it.
         * For example, with "[0-9]*" and dest "12", typing "a" makes "12a", which fails and does
         * not hit the end, so it is rejected. With pattern "ab", typing "a" gives a partial match
         * that hits the end, so it is kept as a valid prefix.
         */
        override fun filter(
            source: CharSequence,
            sourceStart: Int,
            sourceEnd: Int,
            dest: Spanned,
            destStart: Int,
            destEnd: Int
        ): CharSequence {
            val before = dest.subSequence(0, destStart).toString()
            val insert = source.subSequence(sourceStart, sourceEnd)
            val after = dest.subSequence(destEnd, dest.length).toString()
            val s = StringBuilder()
                .append(before)
                .append(insert)
                .append(after)
                .toString()
            val m = pattern.matcher(s)
            return if (m.matches() || m.hitEnd()) source else ""
        }
    }

    companion object {

        /**
         * The same key carries the initial text in and the edited text back out.
         */
        private const val PARAM_CONTENT = "CONTENT"
        private const val PARAM_INPUT_BEAN = "INPUT_BEAN"
        private const val PARAM_MATERIAL_ID = "MATERIAL_ID"
        private const val PARAM_MATERIAL_NAME = "MATERIAL_NAME"
        private const val PARAM_RESOURCE_PATH = "RESOURCE_PATH"

        /**
         * Launches through the fragment, so the result reaches that fragment's onActivityResult
         * with requestCode. inputBean travels as a Serializable extra.
         */
        @JvmStatic
        fun start(
            fragment: Fragment,
            inputBean: InputBean,
            content: String?,
            requestCode: Int,
            materialId: String?,
            materialName: String?,
            resourcePath: String?
        ) {
            fragment.run {
                val i = Intent(context, InputStringActivity::class.java)
                i.putExtra(PARAM_INPUT_BEAN, inputBean)
                i.putExtra(PARAM_CONTENT, content)
                i.putExtra(PARAM_MATERIAL_ID, materialId)
                i.putExtra(PARAM_MATERIAL_NAME, materialName)
                i.putExtra(PARAM_RESOURCE_PATH, resourcePath)
                startActivityForResult(i, requestCode)
            }
        }

        /**
         * Returns null when data is null or after a cancel, since cancel sends an Intent without
         * this extra.
         */
        @JvmStatic
        fun getContent(data: Intent?): String? {
            return data?.getStringExtra(PARAM_CONTENT)
        }
    }
}
