/*
 * Drives the editor's text tool: the add button and editText both open DeTextInputActivity for a
 * result, and the returned string is reported to a TextCallback host and shown in the embedded
 * TextColorFragment preview. The addingText flag, set before each launch, decides on return
 * whether the text is a new layer (onTextAdd, black on white) or an edit of the current one
 * (onTextChanged, keeping the pickers' colors). Color changes coming from TextColorFragment are
 * passed straight through to the host. The host is resolved in onAttach, and every callback is
 * skipped once onDetach has cleared it.
 */
package com.dralavo.davinci.editor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.button.MaterialButton
import com.dralavo.davinci.R
import com.dralavo.davinci.widget.DeColorPickerView

/**
 * Main Text Fragment.
 *
 */
class TextMainFragment : DeBaseFragment(),
    TextColorFragment.OnTextColorChangedListener {
    private var callback: TextCallback? = null
    /**
     * Looked up by id in the child fragment manager on first use and kept afterwards; the cast
     * fails if that id does not hold a TextColorFragment.
     */
    private val textColorLazy : TextColorFragment by lazy {
        childFragmentManager.findFragmentById(R.id.textColorFragment) as TextColorFragment
    }
    /**
     * True only between the add button's launch and its result; editText sets it false, so one
     * request code serves both flows.
     */
    private var addingText = false

    interface TextCallback {
        fun onTextAdd(content: String, fgColor: Int, bgColor: Int)
        fun onTextChanged(content: String)
        fun onTextFgColorChanged(color: Int)
        fun onTextBgColorChanged(color: Int)
    }

    fun editText(text: String?) {
        addingText = false
        DeTextInputActivity.start(this, text, -1, REQUEST_CODE_EDIT_TEXT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A cancelled input or a null result text leaves the host and the preview unchanged.
        if (requestCode == REQUEST_CODE_EDIT_TEXT && resultCode == Activity.RESULT_OK) {
            val text: String? = DeTextInputActivity.getResultText(intent)
            if (text != null) {
                // New text starts as black on white; edited text keeps the pickers' colors, which
                // are the edited layer's. The callback and the preview use the same colors.
                val textColorView = requireView().findViewById<DeColorPickerView>(R.id.textColorPickerView)
                val textColor = if (addingText) Color.BLACK else textColorView.selectedColor

                val bgColorView = requireView().findViewById<DeColorPickerView>(R.id.bgColorPickerView)
                val bgColor = if (addingText) Color.WHITE else bgColorView.selectedColor

                if (addingText) {
                    callback?.onTextAdd(text, textColor, bgColor)
                } else {
                    callback?.onTextChanged(text)
                }

                getTextColorFragment().updateContent(text, textColor, bgColor)
            }
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        // A parent fragment implementing TextCallback wins over the host context; if neither
        // implements it, attaching fails with a RuntimeException.
        if (parent is TextCallback) {
            callback = parent
        } else if (context is TextCallback) {
            callback = context
        } else {
            throw RuntimeException(parent.toString() + " or " + context + " must " +
                    "implementation " + TextCallback::class.java.getName())
        }
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    /**
     * [TextColorFragment.OnTextColorChangedListener]
     *
     * @param content new text content
     */
    override fun onTextChanged(content: String) {
        callback?.onTextChanged(content)
        // Unlike a fresh add, a change coming from the color fragment keeps whatever colors the
        // pickers currently show.
        val textColorView = requireView().findViewById<DeColorPickerView>(R.id.textColorPickerView)
        val textColor = textColorView.selectedColor

        val bgColorView = requireView().findViewById<DeColorPickerView>(R.id.bgColorPickerView)
        val bgColor = bgColorView.selectedColor

        // 文本内容修改完，更新文本视图
        getTextColorFragment().updateContent(content, textColor, bgColor)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.de_fragment_text_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
    }


    /**
     * 获取[TextColorFragment]
     */
    private fun getTextColorFragment(): TextColorFragment {
        return textColorLazy
    }

    private fun initListeners() {
        requireView().findViewById<MaterialButton>(R.id.btnAddText).setOnClickListener {
            addingText = true
            DeTextInputActivity.start(this, "", -1, REQUEST_CODE_EDIT_TEXT)
        }
    }

    /**
     * Lets the host push text and colors into the preview without going through the input screen.
     */
    fun applyTextColors(text: String?, fgColor: Int, bgColor: Int) {
        getTextColorFragment().updateContent(text, fgColor, bgColor)
    }

    fun showAddTextLayout() {
        // Show and hide look the layout up on each call, so they need the view to exist;
        // requireView throws before onCreateView or after onDestroyView.
        val addTextLayout = requireView().findViewById<FrameLayout>(R.id.addTextLayout)
        addTextLayout.visibility = View.VISIBLE
    }

    fun hideAddTextLayout() {
        val addTextLayout = requireView().findViewById<FrameLayout>(R.id.addTextLayout)
        addTextLayout.visibility = View.GONE
    }

    /**
     * change text bg color
     */
    override fun onBgColorChanged(color: Int) {
        callback?.onTextBgColorChanged(color)
    }

    /**
     * change text fg color
     */
    override fun onTextColorChanged(color: Int) {
        callback?.onTextFgColorChanged(color)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Only matched in onActivityResult, which ignores results carrying any other code.
         */
        private const val REQUEST_CODE_EDIT_TEXT = 4712

        @JvmStatic
        fun create(): TextMainFragment {
            return TextMainFragment()
        }
    }
}
