/*
 * Opens a single-action bubble above an anchor view on construction. Tapping anywhere on its root
 * reports onReplaceClick to the optional listener and closes the bubble. The window is placed
 * using its measured natural size.
 */
package com.ixvera.bi.videoeditor.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.ixvera.ailove.view.DensityUtils
import com.ixvera.bi.videoeditor.R

class RecordPopWindow(mContext: Context?, anchorView: View): PopupWindow(mContext) {

    var listener: OnRecordPopWindowClickListener ?= null

    init {
        val pop = LayoutInflater.from(mContext).inflate(R.layout.video_editor_record_pop_window, null, false)
        contentView = pop
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        pop.findViewById<View>(R.id.pop_window_root).setOnClickListener {
            listener?.onReplaceClick()
            dismiss()
        }

        pop.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        // Uses the same horizontal centring over the anchor as the image popup, but lifts the
        // bubble a further DensityUtils.dp2px(6F) pixels, leaving a gap above the anchor's top.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - (pop.measuredWidth/2 - anchorView.width/2), location[1] - pop.measuredHeight - DensityUtils.dp2px(6F))
    }

    interface OnRecordPopWindowClickListener {

        fun onReplaceClick()

    }

}
