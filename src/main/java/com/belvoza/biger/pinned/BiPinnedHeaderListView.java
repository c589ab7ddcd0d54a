/*
 * Subclasses PinnedHeaderListView without adding behaviour; each of its three constructors passes
 * its arguments unchanged to the matching superclass constructor.
 */
package com.belvoza.biger.pinned;

import android.content.Context;
import android.util.AttributeSet;

public class BiPinnedHeaderListView extends PinnedHeaderListView {

    public BiPinnedHeaderListView(Context context) {
        super(context);
    }

    public BiPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BiPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
