package com.dralavo.imageselector.adapter;

import android.view.View;

/** A tap on an item of the selector's lists, at its adapter position. */
public interface OnItemClickListener {
    void onItemClick(View itemView, int position);
}
