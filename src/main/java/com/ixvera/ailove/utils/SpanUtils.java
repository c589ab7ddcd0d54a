/*
 * Builds a SpannableStringBuilder by appending each SpanItem's text in order and spanning the
 * range just appended. Text items get a colour, icon items get an ImageSpan over their text, and
 * click items get a wrapper around a shared click span. The click span is static state, written by
 * the SpanItem click constructor and read at build time. The large-image span is used only when
 * set.
 */
package com.ixvera.ailove.utils;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

public class SpanUtils {

    /**
     * Each SpanItem(text, ClickableSpan) overwrites this field. If two click items are constructed
     * before building, both get the second one's span.
     */
    private static ClickableSpan clickableSpan;

    //查看大图的事件
    private static ClickableSpan viewLargeImageSpan;

    public static SpannableStringBuilder buildSpannable(SpanItem... items) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        if (items == null || items.length <= 0) {
            return spannableStringBuilder;
        }

        // start always equals the builder's length, because only appended items advance it.
        int start = 0;
        for (SpanItem item : items) {
            if (item == null || item.isEmpty()) {
                continue;
            }

            switch (item.type) {
                case SpanItem.TYPE_TEXT: {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(item.color);
                    spannableStringBuilder.append(item.text);
                    // For " 查看大图" at start 0 the span covers 1 to 5, leaving the leading space
                    // outside it and uncoloured.
                    if (" 查看大图".equals(item.text) && viewLargeImageSpan != null) {
                        spannableStringBuilder.setSpan(viewLargeImageSpan,
                                start + 1, item.text.length() + start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    } else {
                        spannableStringBuilder.setSpan(foregroundColorSpan, start, item.text.length() + start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    start += item.text.length();
                    break;
                }

                case SpanItem.TYPE_ICON: {
                    // The text serves as placeholder characters that the image replaces. An icon
                    // item therefore still needs non-empty text and a non-null drawable.
                    item.drawable.setBounds(0, 0, item.drawable.getIntrinsicWidth(), item.drawable.getIntrinsicHeight());
                    ImageSpan imageSpan = new ImageSpan(item.drawable, ImageSpan.ALIGN_BASELINE);
                    spannableStringBuilder.append(item.text);
                    spannableStringBuilder.setSpan(imageSpan, start, item.text.length() + start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    start += item.text.length();
                    break;
                }

                case SpanItem.TYPE_CLICK: {
                    spannableStringBuilder.append(item.text);
                    // Without a stored span, the text is appended plain.
                    if (clickableSpan != null) {
                        spannableStringBuilder.setSpan(delegateClickableSpan(clickableSpan), start, item.text.length() + start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    start += item.text.length();
                    break;
                }
            }
        }
        return spannableStringBuilder;
    }

    public static class SpanItem {
        public static final int TYPE_TEXT = 0;
        public static final int TYPE_ICON = 1;
        public static final int TYPE_CLICK = 2;
        String text;
        int type;

        int color;

        Drawable drawable;


        public SpanItem(String text, int color) {
            this.text = text;
            this.color = color;
            type = TYPE_TEXT;
        }

        public boolean isEmpty() {
            return TextUtils.isEmpty(text);
        }

        public SpanItem(String text, ClickableSpan clickableSpan) {
            this.text = text;
            type = TYPE_CLICK;

            // Constructing a click item changes the span used by every later build.
            SpanUtils.setClickableSpan(clickableSpan);
        }
    }

    static void setClickableSpan(ClickableSpan clickableSpan) {
        SpanUtils.clickableSpan = clickableSpan;
    }

    private static ClickableSpan delegateClickableSpan(final ClickableSpan span) {
        // A new wrapper per build forwards clicks and draw state to the shared span.
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                span.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                span.updateDrawState(ds);
            }
        };
    }

}
