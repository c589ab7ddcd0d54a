package com.vi.baseui.widget;

/**
 * One button of a CommonPopupDialog: its text and what a tap does.
 */
public class ButtonItem {

    public interface OnClickListener {
        void onClick();
    }

    public final String text;
    public final OnClickListener listener;

    public ButtonItem(String text, OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }
}
