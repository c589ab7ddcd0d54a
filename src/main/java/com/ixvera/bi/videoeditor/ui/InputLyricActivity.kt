/*
 * Shows an editable list of lyric lines, one text field per row, and returns the edited list to
 * the fragment that started it. `launch` packs an input bean, the lines and a resource path into
 * the intent; `initData` checks them and copies the lines into `lyricList`, which the adapter
 * shows and every edit writes back into by row position. Only the row last touched holds the text
 * watcher and shows its length label and clear button; `releaseViews` undoes this when another row
 * is touched, the keyboard closes or the activity pauses. A random button can refill all lines
 * from a text file, and `submit` returns the list with `RESULT_OK`.
 */
package com.ixvera.bi.videoeditor.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.commonutil.util.PrefUtil
import com.gyf.barlibrary.ImmersionBar
import com.ixvera.bi.videoeditor.bean.VideoEditOptions
import com.ixvera.bi.videoeditor.common.R
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices as VeServices
import com.ixvera.bi.videoeditor.pojo.InputBean
import com.ixvera.bi.videoeditor.ui.bean.OfLrcInfo
import com.ixvera.bi.videoeditor.utils.SoftKeyboardStateHelper
import logging.Logger

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.Locale

/**
 * Leaving works only through the left button, which returns `RESULT_CANCELED`, or the right
 * button, which returns the edited lines.
 */
class InputLyricActivity : FragmentActivity() {
    private var resourcePath: String? = null
    /**
     * Set in `initData` only when the passed bean has a non-empty path; row holders and the
     * random-fill code read it, so they must not run before that.
     */
    private lateinit var inputBean: InputBean
    private var immersionBar: ImmersionBar? = null
    private var valueLengthTv: TextView? = null
    private var clearView: View? = null
    /**
     * The one field whose edits are being tracked; its tag holds the row position that maps it
     * back into `lyricList`.
     */
    private var currentEditText: EditText? = null
    private var keyboardHelper: SoftKeyboardStateHelper? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Swallows both the down and the up event of the back key, so the system back action never
        // reaches the activity.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is left unspecified on API 26 exactly and locked to portrait on every other
        // level.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The theme is set before `setContentView` so that it applies to the views being inflated.
        setTheme(VeServices.getInstance().themeRes2)
        setContentView(R.layout.video_editor_input_lyric_activity)
        // `initViews` attaches the adapter to the still-empty `lyricList`; `initData` then fills
        // the list before the first layout pass.
        initViews()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (immersionBar != null) {
            immersionBar!!.destroy()
        }
        if (keyboardHelper != null) {
            keyboardHelper!!.removeSoftKeyboardStateListener(keyboardListener)
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in `onResume`, so keyboard events reach this screen only
        // while it is in the foreground.
        if (keyboardHelper != null) {
            keyboardHelper!!.removeSoftKeyboardStateListener(keyboardListener)
        }
        releaseViews()
        hideKeyboard(this)
    }

    override fun onResume() {
        super.onResume()
        if (keyboardHelper == null) {
            // The helper is created once, on the first resume, watching the root layout; later
            // resumes only register the listener again.
            keyboardHelper = SoftKeyboardStateHelper(findViewById<LinearLayout>(R.id.rootView)).apply {
                addSoftKeyboardStateListener(keyboardListener)
            }
        } else {
            keyboardHelper!!.addSoftKeyboardStateListener(keyboardListener)
        }
    }

    private fun initData() {
        resourcePath = intent.getStringExtra(EXTRA_RESOURCE_PATH)
        // A missing resource path or lyric list ends the screen with a toast and no result set.
        if (resourcePath == null) {
            VeServices.getInstance().toast.text("params error.")
            finish()
            return
        }
        val lyricInfos: ArrayList<OfLrcInfo>? =
            intent.getParcelableArrayListExtra(EXTRA_CONTENT)
        if (lyricInfos == null) {
            VeServices.getInstance().toast.text("params error.")
            finish()
            return
        }
        lyricList.addAll(lyricInfos)
        val obj = intent.getSerializableExtra(EXTRA_INPUT_BEAN) as InputBean?
        if (obj != null) {
            val inputBean: InputBean = obj
            // A bean whose path is null or empty, or no bean at all, falls through to `finish()`
            // without a toast.
            if (!inputBean.path.isNullOrEmpty()) {
                this.inputBean = inputBean
                // The random button is shown only when the bean names a non-empty random-text
                // file.
                if (inputBean.randomTextFromFile != null && inputBean.randomTextFromFile.length > 0) {
                    val layout = findViewById<RelativeLayout>(R.id.randomBtnContainer)
                    layout.visibility = View.VISIBLE
                } else {
                    val layout = findViewById<RelativeLayout>(R.id.randomBtnContainer)
                    layout.visibility = View.GONE
                }
                return
            }
        }
        finish()
    }

    private fun initViews() {
        val randomBtn = findViewById<TextView>(R.id.randomBtn)
        randomBtn.setOnClickListener { onRandomClick() }
        val rightBtn = findViewById<TextView>(R.id.rightBtn)
        rightBtn.setOnClickListener { submit() }
        val leftBtn = findViewById<AppCompatImageView>(R.id.leftBtn)
        leftBtn.setOnClickListener {
            hideKeyboard(this@InputLyricActivity)
            setResult(Activity.RESULT_CANCELED, null)
            finish()
        }
        // With `keyboardEnable(true)`, the bar library is asked to adjust the layout for the soft
        // keyboard, so lower rows stay reachable while typing.
        immersionBar =
            ImmersionBar.with(this)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true, 0.3f)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
        immersionBar?.init()
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setAdapter(adapter)
    }

    private fun submit() {
        hideKeyboard(this)
        val intent = Intent()
        // The same list objects the user edited are sent back; `parseResult` reads them under the
        // same key.
        intent.putParcelableArrayListExtra(EXTRA_CONTENT, lyricList)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private val lyricList: ArrayList<OfLrcInfo> = ArrayList()
    private val adapter = LyricAdapter()

    private inner class MultiTextViewHolder(itemView: View) :
        BaseViewHolder(itemView) {
        var titleTv: TextView = itemView.findViewById(R.id.title)
        var editText: EditText = itemView.findViewById(R.id.value_et)
        var clearBtn: ImageView = itemView.findViewById(R.id.value_et_clear)

        // Each new row gets the bean's hint and, when `autoWrapLength` is positive, a filter that
        // caps typed or pasted text at that many characters.
        init {
            val inputBean: InputBean = this@InputLyricActivity.inputBean
            editText.setHint(inputBean.tips)
            if (inputBean.autoWrapLength > 0) {
                editText.setFilters(
                    arrayOf<InputFilter>(
                        InputFilter.LengthFilter(inputBean.autoWrapLength)
                    )
                )
            }
            editText.setOnTouchListener(touchListener)
            editText.setOnFocusChangeListener(focusListener)
            clearBtn.setOnClickListener(clearClickListener)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private val touchListener: View.OnTouchListener = object : View.OnTouchListener {
        // Always returns false so the field still takes focus and places its cursor; the work runs
        // once, on the finger lift over a field other than the current one.
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (currentEditText === v) {
                return false
            }
            if (event.action == MotionEvent.ACTION_UP) {
                releaseViews()
                // The length label, clear button and field are looked up among the touched field's
                // siblings, so all three belong to the same row.
                val parent: View = v.parent as View
                valueLengthTv = parent.findViewById(R.id.value_et_length)
                if (valueLengthTv != null) {
                    valueLengthTv!!.visibility = View.VISIBLE
                }
                clearView = parent.findViewById(R.id.value_et_clear)
                if (clearView != null) {
                    clearView!!.visibility = View.VISIBLE
                }
                currentEditText = parent.findViewById(R.id.value_et)
                // Attaching the watcher only here keeps `setText` calls from binding other rows
                // out of `lyricList`.
                currentEditText?.addTextChangedListener(textWatcher)
                refreshCounter()
            }
            return false
        }
    }
    private val focusListener: View.OnFocusChangeListener = object : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (v is EditText && hasFocus) {
                val editText = v
                // The 10 ms delay lets the focus and touch handling finish first, then moves the
                // cursor to the end of the existing text.
                mainHandler.postDelayed(object : Runnable {
                    override fun run() {
                        editText.setSelection(editText.text.length)
                    }
                }, 10)
            }
        }
    }
    private val clearClickListener: View.OnClickListener = object : View.OnClickListener {
        // Clears the current field rather than the view that was clicked; this matches because
        // only the current row shows its clear button.
        override fun onClick(v: View) {
            if (currentEditText != null) {
                val value = currentEditText!!.tag as Int
                if (value < lyricList.size) {
                    // The entry is cleared here as well as through the watcher that `setText("")`
                    // triggers next.
                    lyricList[value].text = ""
                }
                currentEditText!!.setText("")
                refreshCounter()
            }
        }
    }

    /**
     * Safe to call repeatedly: each step checks for null, and the fields are nulled so a later
     * call does nothing.
     */
    private fun releaseViews() {
        if (valueLengthTv != null) {
            valueLengthTv!!.visibility = View.GONE
            valueLengthTv!!.text = ""
            valueLengthTv = null
        }
        if (clearView != null) {
            clearView!!.visibility = View.GONE
            clearView = null
        }
        if (currentEditText != null) {
            if (currentEditText!!.isFocusable) {
                currentEditText!!.clearFocus()
            }
            // Removing the watcher before dropping the reference keeps a recycled field from
            // writing into another row's entry.
            currentEditText!!.removeTextChangedListener(textWatcher)
            currentEditText = null
        }
    }

    private val keyboardListener: SoftKeyboardStateHelper.SoftKeyboardStateListener =
        object : SoftKeyboardStateHelper.SoftKeyboardStateListener {
            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {}
            override fun onSoftKeyboardClosed() {
                // Closing the keyboard ends editing of the current row, hiding its label and clear
                // button.
                this@InputLyricActivity.releaseViews()
            }
        }

    private inner class LyricAdapter :
        RecyclerView.Adapter<MultiTextViewHolder>() {
        override fun onBindViewHolder(holder: MultiTextViewHolder, position: Int) {
            // The position in the tag is the only link from a field back to its `lyricList` entry,
            // read by the watcher and the clear listener.
            holder.editText.tag = position
            holder.titleTv.text = getString(R.string.video_editor_lyric_tips, position + 1)
            holder.editText.setText(lyricList[position].text)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiTextViewHolder {
            val rootView: View = VeServices.getInstance()
                .getContextInflater(parent.context)
                .inflate(R.layout.video_editor_item_lyric_text, parent, false)
            return MultiTextViewHolder(rootView)
        }

        override fun getItemCount(): Int {
            return lyricList.size
        }
    }
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Writes each change into the entry at the field's tagged position; a tag at or past
            // the list size is ignored.
            if (currentEditText != null) {
                val value = currentEditText!!.tag as Int
                if (value < lyricList.size) {
                    lyricList[value].text = s.toString()
                    Logger.info(TAG, "change $value->$s")
                    refreshCounter()
                }
            }
        }
    }

    private fun onRandomClick() {
        // True when every line is null or empty.
        var isEnpty = true
        for (info: OfLrcInfo in lyricList) {
            if (!info.text.isNullOrEmpty()) {
                isEnpty = false
                break
            }
        }
        // The flag is cleared on the first click even when the lines are empty, so the warning
        // dialog can appear on the first click at most.
        val isFirst = PrefUtil.getBoolean("sp_first_random_lyric", true)
        if (isFirst) {
            PrefUtil.putBoolean("sp_first_random_lyric", false)
        }
        // Overwriting existing text asks for confirmation only that first time; cancelling leaves
        // the lines untouched.
        if (!isEnpty && isFirst) {
            AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.video_editor_template_random_text_tips)
                .setNegativeButton(R.string.video_editor_cancel, null)
                .setPositiveButton(
                    R.string.video_editor_confirm
                ) { dialog, which -> randomizeFromFile() }
                .show()
        } else {
            randomizeFromFile()
        }
    }

    private fun randomizeFromFile() {
        try {
            val filePath = resourcePath
            val props = inputBean.randomTextFromFile
            // The file path comes from the launch resource path combined with the bean's file
            // name.
            val path = VideoEditOptions.getResAbsolutePath(filePath, props)
            val recorder: ArrayList<String> = ArrayList()
            try {
                //取文件内容
                var i = 0
                val re1 = File(path!!)
                // A missing file leaves `recorder` empty; a read failure is caught by the inner
                // block, keeping the lines read so far.
                if (re1.isFile && re1.exists()) {  //存在
                    val `is` = FileInputStream(re1)
                    val isr = InputStreamReader(`is`)
                    val br = BufferedReader(isr)
                    var line: String?
                    while ((br.readLine().also { line = it }) != null) {
                        // Blank lines are skipped, and each kept line is cut at its first `+`, so
                        // "sing along+x" stores "sing along".
                        if ("" != line) {
                            val lineSplitArr = line!!.split("\\+".toRegex()).toTypedArray()
                            recorder.add(i++, lineSplitArr[0])
                        }
                    }
                    isr.close()
                    br.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // `Math.random()` lies in [0, 1), so with 5 lines the index is 0 to 4; with no lines,
            // `recorder[0]` throws and the outer catch logs it, leaving the lyrics unchanged.
            val lineName = recorder[(Math.random() * recorder.size).toInt()]
            fillLyricLines(lineName)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.errorWithThrowable(TAG, "resetBeanNameWithFile fail", e)
        }
    }

    /**
     * Every line is blanked first, so entries the new text does not reach end up empty rather than
     * keeping old text.
     */
    private fun fillLyricLines(name: String) {
        for (info in lyricList) {
            info.text = ""
        }
        // Text no longer than `autoWrapLength`, or any text when the length is 0 or less, goes
        // whole into the first line.
        if (inputBean.autoWrapLength > 0 && name.length > inputBean.autoWrapLength) {
            val max = inputBean.autoWrapLength
            var index = 0
            var line = ""
            var len = 0
            for (data in name) {
                if (data == '\n') {
                    // A newline resets the count without starting a new line entry.
                    len = 0
                }
                line += data
                // A break happens at a space or comma once the count before it is within 2 of
                // `max` or above it; the separator stays at the end of its line.
                if ((data == ' ' || data == ',') && (Math.abs(len - max) < 3 || len > max)) {
                    // With max 10, "aaaa bbbbbb cc" skips the space at count 4, breaks at the
                    // space at count 11 into "aaaa bbbbbb ", and leaves "cc" for the next line.
                    if (lyricList.size > index) {
                        lyricList[index].text = line
                    }
                    // Pieces beyond the list's last entry are dropped, but the index still
                    // advances.
                    index++
                    line = ""
                    len = 0
                }
                len++
            }
            // Whatever follows the last break is stored in the next free line if one remains.
            if (line.isNotEmpty() && lyricList.size > index) {
                lyricList[index].text = line
            }
            adapter.notifyDataSetChanged()
        } else {
            if (lyricList.size > 0) {
                lyricList[0].text = name
            }
            adapter.notifyDataSetChanged()
        }
    }

    private fun refreshCounter() {
        // Runs only while the current row's label is visible, which is between a touch on that row
        // and the next `releaseViews`.
        if (valueLengthTv != null && currentEditText != null && valueLengthTv!!.visibility == View.VISIBLE) {
            // Shows typed length over the cap, for example "7/20"; `Locale.US` keeps the digits
            // ASCII.
            val text = String.format(
                Locale.US,
                "%d/%d",
                currentEditText!!.text.length,
                inputBean.autoWrapLength
            )
            valueLengthTv!!.text = text
        }
    }

    companion object {
        private const val TAG = "InputLyricActivity"
        private const val EXTRA_INPUT_BEAN = "INPUT_BEAN"
        private const val EXTRA_MATERIAL_ID = "MATERIAL_ID"
        private const val EXTRA_MATERIAL_NAME = "MATERIAL_NAME"
        private const val EXTRA_CONTENT = "CONTENT"
        private const val EXTRA_RESOURCE_PATH = "RESOURCE_PATH"

        /**
         * Does nothing when no view has focus, because the keyboard is hidden through the focused
         * view's window token.
         */
        fun hideKeyboard(activity: Activity?) {
            if (activity != null) {
                val currentFocus = activity.currentFocus
                if (currentFocus != null) {
                    val token = currentFocus.windowToken
                    if (token != null) {
                        val imm =
                            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(token, 0)
                    }
                }
            }
        }

        @JvmStatic
        fun parseResult(data: Intent?): List<OfLrcInfo>? {
            // Returns null for a null intent or an intent without the lyric list extra.
            return data?.getParcelableArrayListExtra(EXTRA_CONTENT)
        }

        /**
         * start the lyric input activity
         *
         * @param fragment    the fragment that initiate to start the activity
         * @param inputBean   control view bean
         * @param lyricList   the main struct of to be open activity
         * @param requestCode the result's request code
         */
        @Suppress("LongParameterList")
        @JvmStatic
        fun launch(
            fragment: Fragment,
            inputBean: InputBean,
            lyricList: List<OfLrcInfo>?,
            requestCode: Int,
            materialId: String?,
            materialName: String?,
            resPath: String?
        ) {
            // `lyricList` must be an `ArrayList` or null, since it is cast before being put in the
            // intent.
            val intent = Intent(fragment.context, InputLyricActivity::class.java)
            intent.putExtra(EXTRA_INPUT_BEAN, inputBean)
            intent.putParcelableArrayListExtra(EXTRA_CONTENT, lyricList as ArrayList<OfLrcInfo>?)
            intent.putExtra(EXTRA_MATERIAL_ID, materialId)
            intent.putExtra(EXTRA_MATERIAL_NAME, materialName)
            intent.putExtra(EXTRA_RESOURCE_PATH, resPath)
            // The result comes back to this fragment's `onActivityResult` with `requestCode`;
            // `parseResult` reads the lines from it.
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
