/*
 * Shows a short tip text in a popup placed centred above an anchor view. The constructor inflates
 * the layout and sizes the window to its content. Outside touches are enabled, and a transparent
 * background is set. showTipsAt sets the text, measures the content and positions the window from
 * the anchor's screen location.
 */
package com.ixvera.bi.videoeditor.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.ixvera.bi.videoeditor.R

class TipsPopupWindow(context: Context) : PopupWindow(context) {

    private val tipsText: TextView

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.video_editor_popup_tips, null)
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        tipsText = contentView.findViewById(R.id.tips_text)
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0x00000000))
    }

    fun showTipsAt(anchor: View, text: String) {
        tipsText.text = text
        // Measuring with unspecified specs makes measuredWidth and measuredHeight reflect the new
        // text before they are used for placement.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // Centres the popup on the anchor. For example, an anchor at x=100 and 40 wide with a
        // popup 120 wide gives 100 - (60 - 20) = 60.
        val x = location[0] - (contentView.measuredWidth / 2 - anchor.width / 2)
        // Puts the popup's bottom edge at the anchor's top edge.
        val y = location[1] - contentView.measuredHeight
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)
    }
}
