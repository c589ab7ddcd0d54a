package com.ixvera.ailove.utils;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Text pieces joined into one styled text, each in its own colour. */
@RunWith(RobolectricTestRunner.class)
public class SpanUtilsTest {

    @Test
    public void viewLargeImageLabelKeepsItsColour() {
        SpannableStringBuilder text = SpanUtils.buildSpannable(new SpanUtils.SpanItem(" 查看大图", 0xff3377ff));
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0xff3377ff, spans[0].getForegroundColor());
    }
}
