package com.belvoza.biger.pinned;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list view that BiPinnedHeaderListView builds on.
 */
public class PinnedHeaderListView extends ListView {

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
