/*
 * Hosts the segment editing toolbar: undo and redo buttons, paint and eraser toggles, a size seek
 * bar and a header button. Taps and the end of a seek-bar drag go to an ISegmentOperateListener,
 * which setOperateListener must supply before any control is touched. The isSelected flags of the
 * LinearLayouts hold the tool choice and undo/redo availability. eraserMode reads those flags and
 * notifyCanUndoRedoStateChanged writes them; onSaveInstanceState and onViewCreated carry them
 * across recreation together with the seek-bar value.
 */
package com.dralavo.davinci.editor.segment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dralavo.davinci.R

class SegmentToolFragment : Fragment(), ISegmentCallback {

    /**
     * Implemented by the host to react to toolbar actions; onStopTrackingTouch receives the
     * seek-bar progress once a drag ends.
     */
    interface ISegmentOperateListener {

        fun onUndoClick()

        fun onRedoClick()

        fun onSegmentHeaderClick()

        fun onSegmentPaintClick()

        fun onSegmentEraserClick()

        fun onStopTrackingTouch(num: Int)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.de_fragment_segment_tool, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Being lateinit, a click handled before setOperateListener throws
     * UninitializedPropertyAccessException; the listener is not saved in the Bundle, so a
     * recreated fragment needs it set again.
     */
    private lateinit var iSegmentOperateListener: ISegmentOperateListener

    fun setOperateListener(listener: ISegmentOperateListener) {
        iSegmentOperateListener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh start selects paint, and the other flags keep their layout defaults; a restore
        // reapplies the progress, tool choice and undo/redo flags written in onSaveInstanceState.
        if (savedInstanceState == null) {
            requireView().findViewById<LinearLayout>(R.id.segmentPaint).isSelected = true
        } else {
            val progress = savedInstanceState.getInt(KEY_SEEK_BAR_PROGRESS)
            requireView().findViewById<SeekBar>(R.id.segmentSeekBar).progress = progress
            // The label is set by hand because the seek-bar listener that normally updates it is
            // attached only later, in initListeners.
            requireView().findViewById<TextView>(R.id.progressTv).text = progress.toString()
            val paintSelected = savedInstanceState.getBoolean(KEY_SEGMENT_PAINT_SELECTED)
            if (paintSelected) {
                requireView().findViewById<LinearLayout>(R.id.segmentPaint).isSelected = true
                requireView().findViewById<LinearLayout>(R.id.segmentEraser).isSelected = false
            } else {
                requireView().findViewById<LinearLayout>(R.id.segmentPaint).isSelected = false
                requireView().findViewById<LinearLayout>(R.id.segmentEraser).isSelected = true
            }
            requireView().findViewById<LinearLayout>(R.id.undoBtn).isSelected = savedInstanceState.getBoolean(KEY_CAN_UNDO)
            requireView().findViewById<LinearLayout>(R.id.redoBtn).isSelected = savedInstanceState.getBoolean(KEY_CAN_REDO)
        }
        // Attaching listeners after the restore keeps the restored values from being reported to
        // the host.
        initListeners()
    }

    private fun initListeners() {

        requireView().findViewById<LinearLayout>(R.id.undoBtn).setOnClickListener {
            iSegmentOperateListener.onUndoClick()
        }

        requireView().findViewById<LinearLayout>(R.id.redoBtn).setOnClickListener {
            iSegmentOperateListener.onRedoClick()
        }

        requireView().findViewById<LinearLayout>(R.id.segmentPaint).setOnClickListener {
            // Paint and eraser stay mutually exclusive because eraserMode looks only at paint's
            // flag.
            requireView().findViewById<LinearLayout>(R.id.segmentPaint).isSelected = true
            requireView().findViewById<LinearLayout>(R.id.segmentEraser).isSelected = false
            iSegmentOperateListener.onSegmentPaintClick()
        }

        requireView().findViewById<LinearLayout>(R.id.segmentEraser).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.segmentPaint).isSelected = false
            requireView().findViewById<LinearLayout>(R.id.segmentEraser).isSelected = true
            iSegmentOperateListener.onSegmentEraserClick()
        }

        requireView().findViewById<SeekBar>(R.id.segmentSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label follows every change, whether from the user or from code, while the
                // host only hears the final value when the drag stops.
                requireView().findViewById<TextView>(R.id.progressTv).text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Only the released value is sent, so a drag from 10 through 40 sends 40 once.
                iSegmentOperateListener.onStopTrackingTouch(seekBar?.progress as Int)
            }
        })

        requireView().findViewById<LinearLayout>(R.id.segmentHeader).setOnClickListener {
            iSegmentOperateListener.onSegmentHeaderClick()
        }
    }

    // 0 while the paint tool is selected, 1 while the eraser is
    val eraserMode: Int
        get() = if (requireView().findViewById<LinearLayout>(R.id.segmentPaint).isSelected) {
            0
        } else {
            1
        }

    override fun notifyCanUndoRedoStateChanged(canUndo: Boolean, canRedo: Boolean) {
        // On undoBtn and redoBtn, isSelected means the action is available; each flag is written
        // only when it differs from the new value.
        if (requireView().findViewById<LinearLayout>(R.id.undoBtn).isSelected != canUndo) {
            requireView().findViewById<LinearLayout>(R.id.undoBtn).isSelected = canUndo
        }
        if (requireView().findViewById<LinearLayout>(R.id.redoBtn).isSelected != canRedo) {
            requireView().findViewById<LinearLayout>(R.id.redoBtn).isSelected = canRedo
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_SEEK_BAR_PROGRESS, requireView().findViewById<SeekBar>(R.id.segmentSeekBar).progress)
        outState.putBoolean(KEY_SEGMENT_PAINT_SELECTED, requireView().findViewById<LinearLayout>(R.id.segmentPaint).isSelected)
        outState.putBoolean(KEY_CAN_UNDO, requireView().findViewById<LinearLayout>(R.id.undoBtn).isSelected)
        outState.putBoolean(KEY_CAN_REDO, requireView().findViewById<LinearLayout>(R.id.redoBtn).isSelected)
    }

    companion object {

        /**
         * Keys shared by onSaveInstanceState and onViewCreated; renaming one stops earlier saved
         * state from restoring under it.
         */
        private const val KEY_SEEK_BAR_PROGRESS = "save_key_seek_bar_num"
        private const val KEY_SEGMENT_PAINT_SELECTED = "save_key_segment_paint_selected"
        private const val KEY_CAN_UNDO = "save_key_can_undo"
        private const val KEY_CAN_REDO = "save_key_can_redo"

        /**
         * Takes no arguments, so the operate listener still has to be set separately after
         * creation.
         */
        @JvmStatic
        fun newInstance(): SegmentToolFragment = SegmentToolFragment()
    }
}
