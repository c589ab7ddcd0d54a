/*
 * Base for ticket filters: it stores a drawable resource id and, on request, decodes it into a
 * bounded drawable that subclasses cache in ticketDrawable and attach as image spans. Subclasses
 * must implement filterSpan, whose returned builder is the one to use afterwards.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;

/**
 * <p>频道的DIC的机票和房间飞机票
 */
public abstract class NewChannelTicketFilter extends BaseRichTextFilter {

    protected Drawable ticketDrawable;
    private final int resId;

    public NewChannelTicketFilter(int resId) {
        this.resId = resId;
    }

    protected Drawable getTicketDrawable(Context context) {
        Resources resources = context.getResources();
        Bitmap ticketDraw = BitmapFactory.decodeResource(resources, resId);
        // The field is assigned here as well as returned, so callers that store the result repeat
        // the same assignment.
        ticketDrawable = new BitmapDrawable(resources, ticketDraw);
        int width = ticketDrawable.getIntrinsicWidth();
        int height = ticketDrawable.getIntrinsicHeight();
        // A negative intrinsic size, such as -1, is clamped to 0 so that setBounds never receives
        // a negative extent.
        if (width <= 0) {
            width = 0;
        }
        if (height <= 0) {
            height = 0;
        }
        ticketDrawable.setBounds(0, 0, width, height);
        return ticketDrawable;
    }

    /**
     * 解析所有的飞机票
     *
     * @param context
     * @param spannableMsg
     * @return
     */
    public abstract SpannableStringBuilder filterSpan(Context context, SpannableStringBuilder spannableMsg);
}
