package com.vi.baseui.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner over the page while it loads.
 */
public class CommonLoadingView extends FrameLayout {

    public CommonLoadingView(Context context) {
        super(context);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hide() {
        setVisibility(GONE);
    }
}
