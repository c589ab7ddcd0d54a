package com.ixvera.ailove.xfixed.discovery.adapter;

import android.content.Context;
import android.view.View;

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
     * Finds the row's views; the binder of each row kind overrides it.
     */
    public void initViews(View view) {
    }

    /**
     * Empty hook. bindAdItem calls init() once on a new holder, after initViews.
     */
    public void init() {
    }
}
