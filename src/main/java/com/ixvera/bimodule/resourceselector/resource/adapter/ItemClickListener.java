package com.ixvera.bimodule.resourceselector.resource.adapter;

import android.util.SparseArray;
import android.view.View;

/** A tap on an item of the selector's lists; mp holds per-position notes of the adapter. */
public interface ItemClickListener {
    void onItemClick(View v, int pos, SparseArray<String> mp);
}
