package com.ixvera.ailove.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duowan.bi.wup.ZB.RecomBlock;
import com.ixvera.ailove.common.BaseDataAdapter;

/**
 * One row per recommended block; ToolSquareBlockBuilder lays out its cards two by two.
 */
public class RecomBlockAdapter extends BaseDataAdapter<RecomBlock> {

    public RecomBlockAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout container = (LinearLayout) convertView;
        ToolSquareBlockBuilder builder;
        if (container == null) {
            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            builder = new ToolSquareBlockBuilder(context, container);
        } else {
            builder = (ToolSquareBlockBuilder) container.getTag();
        }
        builder.bindBlocks(items, position);
        return container;
    }
}
