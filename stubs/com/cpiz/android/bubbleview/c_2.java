package com.cpiz.android.bubbleview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Stand-in for the BubbleView library's bubble popup window (short names kept: i = cancel on
 * touch outside, l = show with the arrow at the anchor). It shows the content below the anchor,
 * shifted by the menu offset.
 */
public class c_2 extends PopupWindow {
    private int menuOffset;

    public c_2(View contentView, BubbleStyle bubble) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void i(boolean cancelOnTouchOutside) {
        setOutsideTouchable(cancelOnTouchOutside);
        setFocusable(cancelOnTouchOutside);
    }

    public void setMenuOffset(int offset) {
        menuOffset = offset;
    }

    public void showArrowTo(View anchor, BubbleStyle.ArrowDirection direction, int margin) {
        l(anchor, direction, margin);
    }

    public void l(View anchor, BubbleStyle.ArrowDirection direction, int margin) {
        showAsDropDown(anchor, menuOffset, margin);
    }

    public void dismissMenu() {
        dismiss();
    }
}
