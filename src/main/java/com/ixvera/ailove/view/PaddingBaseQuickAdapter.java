/*
 * Base for multi-type quick adapters laid out as a grid. It gives each item view horizontal
 * margins by column, and half the vertical spacing above and below. applyItemMargins takes an
 * adapter position and an item view, using the spacing and column count set beforehand. A column
 * count of 0 leaves margins untouched.
 */
package com.ixvera.ailove.view;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class PaddingBaseQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    protected int horizontalSpacing = 0;
    protected int verticalSpacing = 0;
    protected int columnCount = 0;

    public void setSpacing(int horizontalSpacing,int verticalSpacing){
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * Header rows are subtracted so columns count from the first data item. With columnCount 3 and
     * horizontalSpacing 20, positions 0, 1 and 2 get left/right margins of 20/10, 10/10 and 10/20.
     * Each gap between neighbours then totals 20, like the outer edges. The item's layout params
     * must be MarginLayoutParams.
     */
    protected void applyItemMargins(int position, View itemView){
        if (itemView == null || columnCount == 0){
            return ;
        }
        position = position - getHeaderLayoutCount();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        if (position % columnCount == 0){//第一列
            layoutParams.leftMargin = horizontalSpacing;
            layoutParams.rightMargin = horizontalSpacing/2;
        }else if ((position + 1) % columnCount == 0){//最后一列
            layoutParams.leftMargin = horizontalSpacing/2;
            layoutParams.rightMargin = horizontalSpacing;
        }else{//中间列
            layoutParams.leftMargin = horizontalSpacing/2;
            layoutParams.rightMargin = horizontalSpacing/2;
        }
        layoutParams.topMargin = verticalSpacing/2;
        layoutParams.bottomMargin = verticalSpacing/2;
    }

    public void setColumnCount(int columnCount){
        this.columnCount = columnCount;
    }

    public PaddingBaseQuickAdapter(List<T> data) {
        super(data);
    }
}
