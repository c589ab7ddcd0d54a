package com.vi.baseui.widget.progressbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A download progress bar (0 to 100) with the percentage written in its middle; drawn as
 * {@link HorizontalProgressbarWithProgress}.
 */
public class RoundProgressbarWithProgress extends HorizontalProgressbarWithProgress {

    public RoundProgressbarWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
