package com.cpiz.android.bubbleview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Stand-in for the BubbleView library's bubble popup window. It shows the content below the
 * anchor, shifted by the menu offset.
 */
public class BubblePopupWindow extends PopupWindow {
    private int menuOffset;

    public BubblePopupWindow(View contentView, BubbleStyle bubble) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        setOutsideTouchable(cancelOnTouchOutside);
        setFocusable(cancelOnTouchOutside);
    }

    public void setMenuOffset(int offset) {
        menuOffset = offset;
    }

    public void showArrowTo(View anchor, BubbleStyle.ArrowDirection direction, int margin) {
        showAsDropDown(anchor, menuOffset, margin);
    }

    public void dismissMenu() {
        dismiss();
    }
}
