/*
 * Edits a text item's content, text colour and background colour. Two DeColorPickerView instances
 * report picks straight to an OnTextColorChangedListener, which is the parent fragment or the host
 * context and is bound in onAttach. Tapping the text field opens DeTextInputActivity with the
 * current text, and only an OK result passes the new text to the listener. The host pushes the
 * current state back in through updateContent, which needs the view to exist.
 */
package com.dralavo.davinci.editor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.Fragment

import com.dralavo.davinci.R
import com.dralavo.davinci.widget.DeColorPickerView

class TextColorFragment : Fragment() {

    companion object {
        /**
         * Request code used both to start DeTextInputActivity and to match its result in
         * onActivityResult.
         */
        const val REQUEST_MODIFY_TEXT = 6868
    }

    interface OnTextColorChangedListener {
        fun onTextColorChanged(color: Int)
        fun onBgColorChanged(color: Int)
        fun onTextChanged(text: String)
    }

    /**
     * Calls requireView, so calling it before onCreateView or after onDestroyView throws
     * IllegalStateException.
     */
    fun updateContent(text: String?, textColor: Int, bgColor: Int){
        requireView().findViewById<EditText>(R.id.etContent).setText(text)
        requireView().findViewById<DeColorPickerView>(R.id.textColorPickerView).setSelectedColor(textColor)
        requireView().findViewById<DeColorPickerView>(R.id.bgColorPickerView).setSelectedColor(bgColor)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.de_fragment_text_color, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored; a null result text is also
        // ignored.
        if (requestCode == REQUEST_MODIFY_TEXT && resultCode == Activity.RESULT_OK){
            DeTextInputActivity.getResultText(data)?.let {
                listener?.onTextChanged(it)
            }
        }
    }

    private var listener : OnTextColorChangedListener ? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context.let {
            when {
                // The parent fragment takes priority over the host context; if neither implements
                // the listener, attaching fails with a RuntimeException.
                parentFragment is OnTextColorChangedListener -> parentFragment as OnTextColorChangedListener
                it !is OnTextColorChangedListener -> throw RuntimeException(
                    "$parentFragment or $it must implementation ${OnTextColorChangedListener::class.java.name}"
                )
                else -> it
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<DeColorPickerView>(R.id.textColorPickerView)
            .setLayoutType(1, 0)
        requireView().findViewById<DeColorPickerView>(R.id.bgColorPickerView)
            .setLayoutType(1, 0)

        requireView().findViewById<DeColorPickerView>(R.id.textColorPickerView)
            .setColorList(DeColorPickerView.SWATCH_COLORS)
        // The background picker gets SWATCH_COLORS_WITH_NONE, while the text picker gets
        // SWATCH_COLORS.
        requireView().findViewById<DeColorPickerView>(R.id.bgColorPickerView)
            .setColorList(DeColorPickerView.SWATCH_COLORS_WITH_NONE)

        // Picks are forwarded right away, and nothing is sent while the fragment is detached.
        requireView().findViewById<DeColorPickerView>(R.id.textColorPickerView).setOnColorSelectedListener(
            object : DeColorPickerView.OnColorSelectedListener{
                override fun onColorSelected(view: DeColorPickerView, color: Int) {
                    listener?.onTextColorChanged(color)
                }
            }
        )

        requireView().findViewById<DeColorPickerView>(R.id.bgColorPickerView).setOnColorSelectedListener(
            object : DeColorPickerView.OnColorSelectedListener{
                override fun onColorSelected(view: DeColorPickerView, color: Int) {
                    listener?.onBgColorChanged(color)
                }
            }
        )

        // A click on the field opens the input activity, so text changes reach the listener only
        // through the activity result.
        requireView().findViewById<EditText>(R.id.etContent).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startModifyText()
            }
        })
    }

    private fun startModifyText(){
        // The field's current text seeds the input screen, so the user edits the existing text
        // rather than starting from empty.
        val oldText = requireView().findViewById<EditText>(R.id.etContent).text.toString()
        DeTextInputActivity.start(this, oldText, -1, REQUEST_MODIFY_TEXT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
