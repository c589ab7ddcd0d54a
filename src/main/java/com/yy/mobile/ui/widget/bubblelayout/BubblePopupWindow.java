package com.yy.mobile.ui.widget.bubblelayout;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup tip (a bubble) shown next to an anchor view. Subclasses place it by direction; the
 * measured size of its content is used to centre it.
 */
public class BubblePopupWindow extends PopupWindow {

    public BubblePopupWindow(Context context) {
        super(context);
    }

    /** Shows the bubble below the anchor; the direction (a Gravity) is for subclasses. */
    public void show(View anchor, int direction) {
        showAsDropDown(anchor);
    }

    public int getMeasuredWidth() {
        return measureContent().getMeasuredWidth();
    }

    public int getMeasureHeight() {
        return measureContent().getMeasuredHeight();
    }

    private View measureContent() {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return content;
    }
}
