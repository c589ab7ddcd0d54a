package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.view.View;

import java.util.List;

/**
 * A rule that finds its tags in a message and sets spans over them.
 */
public abstract class BaseRichTextFilter {

    public interface OnSpanClickListener {
        void onClick(View widget, Object data);
    }

    protected OnSpanClickListener mOnSpanClickListener;

    public abstract void parseSpannable(Context context, Spannable spannable, int maxWidth);

    public abstract void parseSpannable(Context context, Spannable spannable, int maxWidth, Object object);

    protected void setSpannable(List<Object> spans, Spannable spannable, int start, int end, int flags) {
        for (Object span : spans) {
            spannable.setSpan(span, start, end, flags);
        }
    }
}
