/*
 * Pages a list of CheckableStringItem pictures through MaterialH5PagerItemLayout views and reuses
 * the views of destroyed pages. setItems either appends or replaces the list and then notifies.
 * Because getItemPosition always returns POSITION_NONE, each notify rebuilds every page: old views
 * go through destroyItem into the pool, and instantiateItem takes them back out. setPrimaryItem
 * records the page currently shown.
 */
package com.ixvera.ailove.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ixvera.ailove.tool.bean.CheckableStringItem;
import com.ixvera.ailove.tool.view.MaterialH5PagerItemLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MaterialEditH5PagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<CheckableStringItem> items;
    private MaterialH5PagerItemLayout primaryItem;
    /**
     * Pool of detached page views; it is filled by destroyItem and drained by instantiateItem.
     */
    private LinkedList<MaterialH5PagerItemLayout> recycledLayouts = null;

    public MaterialEditH5PagerAdapter(Context context) {
        this.context = context;
        recycledLayouts = new LinkedList<MaterialH5PagerItemLayout>();
        items = new ArrayList<CheckableStringItem>();
    }

    public void setItems(List<CheckableStringItem> newItems,
                         boolean clear) {
        if (clear) {
            items.clear();
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The object is the layout that instantiateItem returned, so the cast holds for pages
        // built by this adapter.
        recycledLayouts.add((MaterialH5PagerItemLayout) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        this.primaryItem = (MaterialH5PagerItemLayout) object;
    }

    @Override
    public MaterialH5PagerItemLayout instantiateItem(ViewGroup container,
                                                     int position) {
        // add puts views at the tail and pop takes from the head, so the oldest detached view is
        // reused first.
        MaterialH5PagerItemLayout layout =
                (recycledLayouts.size() > 0)
                        ? recycledLayouts.pop()
                        : null;
        if (layout == null) {
            layout = new MaterialH5PagerItemLayout(this.context);
        }

        CheckableStringItem stringUrlItem = items.get(position);
        if (stringUrlItem != null && !TextUtils.isEmpty(stringUrlItem.getText())) {
            layout.setVisibility(View.VISIBLE);
            layout.setPicture(stringUrlItem.getText(), stringUrlItem.isChecked());
        } else {
            // A page without text is still added, but hidden, so it keeps its slot.
            layout.setVisibility(View.INVISIBLE);
        }
        container.addView(layout);
        return layout;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces the pager to drop and rebuild every page on each setItems call, instead of
        // keeping stale views.
        return POSITION_NONE;
    }
}
