/*
 * A text view that keeps its marquee scrolling by always reporting itself focused and by ignoring
 * both view and window focus changes, so moving focus elsewhere never stops the text.
 */
package com.vi.minivideo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AlwaysMarqueeTextView extends AppCompatTextView {
    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }
    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        // Marquee text scrolls only while the view counts as focused, so returning true keeps it
        // running whatever the real focus is.
        return true;
    }

    /**
     * Super is not called, so a focus loss never reaches the base class.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    }

    // 忽略窗口焦点变化，防止暂停跑马灯
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {

    }
}
