package com.ixvera.ailove.xfixed.discovery.adapter;

import android.content.Context;

/**
 * Base class for feed row binders; holds the context and the adapter that owns the row.
 */
public class MomentItemBinder {
    protected ExtendedMomentAdapter adapter;
    protected Context context;

    public MomentItemBinder(Context context, ExtendedMomentAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    /**
     * Empty hook. bindAdItem calls init() once on a new holder, after initViews.
     */
    public void init() {
    }
}
