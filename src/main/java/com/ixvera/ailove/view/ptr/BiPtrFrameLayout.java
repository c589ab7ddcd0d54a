/*
 * Pull-to-refresh container whose constructors all chain to the three-argument one, which uses a
 * MaterialHeader as its header.
 */
package com.ixvera.ailove.view.ptr;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class BiPtrFrameLayout extends PtrFrameLayout {

    public BiPtrFrameLayout(Context context) {
        this(context, null);
    }


    /**
     * Protected so subclasses can swap the header. Registering the header as a UI handler is what
     * feeds it the pull and refresh callbacks.
     */
    protected void initHeader() {
        MaterialHeader header = new MaterialHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    public BiPtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BiPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

}
