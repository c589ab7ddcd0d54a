/*
 * Adapts MaterialListComment rows for a list and declares three view types. Every row, whatever
 * its type, is inflated from the separate-item layout and bound by MaterialEditListViewHolder. On
 * its first call, getView stores the parent as the adapter's BiBaseListView. getNormalItemView is
 * the hook for rows that are not type 1, and here it falls back to the separate layout.
 */
package com.ixvera.ailove.tool;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvera.ailove.R;
import com.ixvera.ailove.common.BaseDataAdapter;
import com.ixvera.ailove.tool.bean.MaterialListComment;
import com.belvoza.biger.BiBaseListView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MaterialEditListAdapter extends BaseDataAdapter<MaterialListComment> {

    protected BiBaseListView listView;

    @Override
    public int getItemViewType(int position) {
        // Item types 0 to 2 are returned as they are; a null item or any other value falls back to
        // type 1.
        MaterialListComment item = items.get(position);
        if (item != null) {
            switch (item.itemType) {
                case 0:
                    return 0;
                case 1:
                    return 1;
                case 2:
                    return 2;
            }
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (listView == null) {
            // The cast requires the adapter to be attached to a BiBaseListView.
            listView = (BiBaseListView) parent;
        }

        // Type 1 goes straight to the separate layout. Types 0 and 2 go through getNormalItemView,
        // so a subclass can give them their own view.
        if (getItemViewType(position) == 1) {
            return getSeparateItemView(position, convertView, parent);
        } else {
            return getNormalItemView(position, convertView, parent);
        }
    }

    protected View getSeparateItemView(int position, View convertView, ViewGroup parent) {
        MaterialEditListViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            // Inflating with a null parent drops the root's layout parameters in the XML, so the
            // list assigns its own defaults.
            view = LayoutInflater.from(context).inflate(R.layout.material_edit_list_separate_item, null);
            holder = new MaterialEditListViewHolder(context, view);
            view.setTag(holder);
        } else {
            holder = (MaterialEditListViewHolder) view.getTag();
        }
        // With an empty list the recycled view is hidden instead of bound.
        if (items != null && items.size() > 0) {
            holder.bind(items.get(position), position);
        } else {
            view.setVisibility(View.GONE);
        }
        return view;
    }

    protected View getNormalItemView(int position, View convertView, ViewGroup parent) {
        return getSeparateItemView(position, convertView, parent);
    }

    protected MaterialEditListAdapter() {
        super(null);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BizListType {
    }

    public interface ItemClickListener {
        void onItemClick(View item, MaterialListComment theme);
    }

    public interface ItemLongClickListener {
        void onLongClick(View item, MaterialListComment theme);
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above the highest type that getItemViewType returns (2), because the list view
        // uses the type as an index into its recycle bins.
        return 3;
    }
}
