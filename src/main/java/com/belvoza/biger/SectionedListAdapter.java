/*
 * Adapts a list of sections, each a data value plus its items, into ListView rows laid out as a
 * grid. buildRows flattens each section into one header row followed by item rows; each item row
 * covers up to columns items and remembers the index of its first item. For header rows getView
 * returns the subclass's header view. For item rows it returns a horizontal LinearLayout of
 * equally weighted cells filled by getItemView. updateSections either rebuilds or appends the
 * rows, then notifies the list.
 */
package com.belvoza.biger;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionedListAdapter<SectionData, ItemType> extends BaseAdapter {

    /**
     * 一个节：由节数据实体和一组item组成
     * @param <SectionData> 节数据类型
     * @param <ItemType> item类型
     */

    public static class Section<SectionData, ItemType> {

        private final SectionData data;
        private final List<ItemType> items;

        public Section(SectionData data, List<ItemType> items){
            this.data = data;
            this.items = items;
        }

        public ItemType getItem(int position){
            return items.get(position);
        }

        public int getItemCount(){
            return items.size();
        }

        public SectionData getData(){
            return data;
        }

        @Override
        public String toString() {
            return data.toString();
        }
    }

    /**
     * itemOffset is only set for item rows; header rows leave it at 0.
     */
    private static class SectionRow<SectionData, ItemType> {
        //一个行，可以包含多列item
        Section<SectionData, ItemType> section;
        int itemOffset;
        int rowType;//0：标题行，1：item行
    }

    private final List<SectionRow<SectionData, ItemType>> rows
            = new ArrayList<SectionRow<SectionData, ItemType>>();

    private final int columns;//每行的列数
    private final int rowHeight;//每一行的高度
    private final Context context;//代表上下文参数

    public SectionedListAdapter(Context context, List<Section<SectionData, ItemType>> sections, int columns, int rowHeight) {

        this.context = context;
        this.columns = columns;
        this.rowHeight = rowHeight;
        buildRows(sections);

    }

    //根据节集合构建行的集合
    private void buildRows(List<Section<SectionData, ItemType>> sections) {
        for (Section<SectionData, ItemType> section :
                sections) {

            //每个节先添加一个标题行
            SectionRow<SectionData, ItemType> sectionRow = new SectionRow<SectionData, ItemType>();
            sectionRow.section = section;
            sectionRow.rowType = 0;
            rows.add(sectionRow);

            //再按列数把节内的item分成若干行
            int itemsRemaining = section.getItemCount();
            int itemOffset = 0;
            // Each pass consumes min(columns, remaining) items, so the loop ends only if columns
            // is at least 1. With 7 items and 3 columns it adds rows with offsets 0, 3 and 6; an
            // empty section gets only its header row.
            while (itemsRemaining > 0) {
                SectionRow<SectionData, ItemType> regularRow = new SectionRow<SectionData, ItemType>();
                regularRow.section = section;
                regularRow.itemOffset = itemOffset; //本行第一列item在节内的索引
                regularRow.rowType = 1;
                int count = Math.min(columns, itemsRemaining);
                itemsRemaining -= count;
                itemOffset += columns;
                rows.add(regularRow);
            }
        }
    }



    /**
     * With replace false the new sections' rows are appended after the existing ones.
     */
    public void updateSections(List<Section<SectionData, ItemType>> sections, boolean replace) {
        if (replace) {//清除原有的数据
            rows.clear();
        }
        buildRows(sections);
        notifyDataSetChanged();
    }

    public abstract View getItemView(Section<SectionData, ItemType> section, int index, View convertView, ViewGroup parent);
    public abstract View getHeaderView(Section<SectionData, ItemType> section, View convertView, ViewGroup parent);

    @Override
    public SectionRow<SectionData, ItemType> getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).rowType;
    }

    /**
     * Matches the two rowType values, so ListView only recycles item rows into item rows, which
     * keeps the LinearLayout cast in getView valid.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * No row is clickable or selectable through the list; any interaction has to come from the
     * views the subclass supplies.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionRow<SectionData, ItemType> row = getItem(position);

        switch (row.rowType) {
            case 0: {
                return getHeaderView(row.section, convertView, parent);
            }

            case 1: {
                LinearLayout rowView = (LinearLayout) convertView;
                if (rowView == null) {
                    //水平排列的行布局
                    rowView = new LinearLayout(context);
                    rowView.setOrientation(LinearLayout.HORIZONTAL);
                    rowView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            rowHeight));
                    rowView.setWeightSum(columns);
                }
                int parentItemViews = rowView.getChildCount();
                // Every column is bound, even past the section's end. In the 7-item, 3-column case
                // the last row asks getItemView for indexes 6, 7 and 8, so implementations must
                // handle indexes at or beyond getItemCount.
                for (int i = 0; i < columns; ++i) {
                    //可重用的子视图，没有则为空
                    View item_view_reuse = null;
                    if (i < parentItemViews) {
                        item_view_reuse = rowView.getChildAt(i);
                    }
                    //getItemView由子类实现
                    View sectionItemView = getItemView(
                            row.section, row.itemOffset + i, item_view_reuse,rowView);

                    // Each cell is forced to width 0, height rowHeight and weight 1; with
                    // weightSum equal to columns, every cell gets the same share of the row's
                    // width.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sectionItemView.getLayoutParams();
                    if (lp == null) {
                        sectionItemView.setLayoutParams(new LinearLayout.LayoutParams(0,
                                rowHeight, 1.0f));
                    } else {
                        boolean changed = false;
                        if(lp.weight != 1.0F || lp.width != 0 || lp.height != rowHeight) {
                            changed = true;
                        }
                        if(changed){
                            lp.width = 0;
                            lp.height = rowHeight;
                            lp.weight = 1.0F;
                            sectionItemView.setLayoutParams(lp);
                        }
                    }
                    // A cell is added only for a column that had no child. When column i already
                    // had one, the returned view is not added, so a row holds one child per column
                    // after its first bind.
                    if(item_view_reuse == null){
                        rowView.addView(sectionItemView);
                    }
                }
                return rowView;
            }
        }
        // buildRows only assigns types 0 and 1, so this is reached only if a row carries some
        // other type.
        throw new UnsupportedOperationException("cannot create this type of row view");
    }

}
