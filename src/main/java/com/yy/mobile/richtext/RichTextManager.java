package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.yy.mobile.richtext.media.ImageFilter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs every registered filter over a message.
 */
public class RichTextManager {

    public enum Feature {
        EMOTICON, CHANNELAIRTICKET, NOBLEEMOTION, NOBLEGIFEMOTION, IMAGE
    }

    private static final RichTextManager INSTANCE = new RichTextManager();

    private final Map<Feature, BaseRichTextFilter> filterMap = new LinkedHashMap<>();

    private RichTextManager() {
        filterMap.put(Feature.IMAGE, new ImageFilter());
    }

    public static RichTextManager getInstance() {
        return INSTANCE;
    }

    public void filterAll(Context context, CharSequence s, int viewMaxWidth, Object object) {
        Spannable spannable = s instanceof Spannable ? (Spannable) s : new SpannableString(s);
        for (BaseRichTextFilter filter : filterMap.values()) {
            if (object == null) {
                filter.parseSpannable(context, spannable, viewMaxWidth > 0 ? viewMaxWidth : Integer.MAX_VALUE);
            } else {
                filter.parseSpannable(context, spannable, viewMaxWidth > 0 ? viewMaxWidth : Integer.MAX_VALUE, object);
            }
        }
    }
}
