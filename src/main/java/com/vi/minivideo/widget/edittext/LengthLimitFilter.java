/*
 * Caps an edit field's text at maxLength chars. filter() works out how much of the incoming text
 * still fits and trims it without splitting a surrogate pair. It runs onLimitReached whenever
 * nothing at all can be added.
 */
package com.vi.minivideo.widget.edittext;

import android.text.InputFilter;
import android.text.Spanned;

public class LengthLimitFilter implements InputFilter {
    private final int maxLength;
    private final Runnable onLimitReached;

    public LengthLimitFilter(int maxLength, Runnable onLimitReached) {
        this.maxLength = maxLength;
        this.onLimitReached = onLimitReached;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // keep is the room left once the range being replaced is removed; e.g. max 10, dest length
        // 8, replacing 2 chars gives 10 - (8 - 2) = 4.
        int keep = this.maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            Runnable runnable = this.onLimitReached;
            if (runnable != null) {
                runnable.run();
            }
            return "";
        }
        if (keep >= end - start) {
            // Returning null tells the framework to accept the source unchanged.
            return null;
        }
        int i = start + keep;
        // Do not cut a surrogate pair in half
        if (Character.isHighSurrogate(source.charAt(i - 1)) && --i == start) {
            Runnable runnable2 = this.onLimitReached;
            if (runnable2 != null) {
                runnable2.run();
            }
            return "";
        }
        return source.subSequence(start, i);
    }
}
