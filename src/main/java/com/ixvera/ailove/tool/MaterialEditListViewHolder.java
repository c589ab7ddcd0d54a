package com.ixvera.ailove.tool;

import android.content.Context;
import android.view.View;

import com.ixvera.ailove.tool.bean.MaterialListComment;

/**
 * Holder of a material edit list row: keeps the row's item and place for the row's listeners.
 */
public class MaterialEditListViewHolder {
    protected final Context context;
    protected final View itemView;
    protected MaterialListComment item;
    protected int position;

    public MaterialEditListViewHolder(Context context, View itemView) {
        this.context = context;
        this.itemView = itemView;
    }

    public void bind(MaterialListComment item, int position) {
        this.item = item;
        this.position = position;
        itemView.setVisibility(View.VISIBLE);
    }
}
