package com.yy.mobile.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that scrolls as a marquee while setMarquee(true) is on and ends in an ellipsis
 * otherwise.
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarquee(boolean marquee) {
        setSingleLine(true);
        setMarqueeRepeatLimit(-1);
        setEllipsize(marquee ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        // TextView runs a marquee only while selected or focused.
        setSelected(marquee);
    }
}
