/*
 * Opens a two-action menu directly above an anchor view as soon as it is constructed. A crop or
 * replace tap is reported to an optional listener, and the window closes after either tap. The
 * content is measured first so that its natural size can place the window before layout.
 */
package com.ixvera.bi.videoeditor.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.ixvera.bi.videoeditor.R
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices

class ImagePopWindow(mContext: Context?, anchorView: View): PopupWindow(mContext) {

    /**
     * This may be set after construction, because it is only read when a button is tapped; if it
     * is null, a tap just closes the window.
     */
    var listener: OnImgPopWindowClickListener ?= null

    init {
        val pop = VideoEditorServices.getInstance().getContextInflater(mContext).inflate(R.layout.video_editor_img_pop_window, null, false)
        contentView = pop
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        pop.findViewById<View>(R.id.pop_window_crop).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onCropClick()
                dismiss()
            }
        })
        pop.findViewById<View>(R.id.pop_window_replace).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onReplaceClick()
                dismiss()
            }
        })

        pop.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        // Centres the popup horizontally over the anchor and puts its bottom on the anchor's top.
        // For example, an anchor at x=100 with width 80 and a popup of width 120 give x = 100 -
        // (60 - 40) = 80.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - (pop.measuredWidth/2 - anchorView.width/2), location[1] - pop.measuredHeight)
    }

    interface OnImgPopWindowClickListener {

        fun onCropClick()

        fun onReplaceClick()

    }

}
