/*
 * Builds list item views by inflating one layout per view type, where the type index selects the
 * entry in layoutIds. Each built view is remembered in a weak map together with its type, so
 * getItemViewType can report the type back. Once clearData runs, the builder must no longer be
 * used.
 */
package ui.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vi.baseui.listview.ItemBuilder;

import java.util.WeakHashMap;

import logging.Logger;

/**
 * 对于用到多个的布局的项，用一个项构造器，分别返回
 */
public class ResourceItemBuilder implements ItemBuilder {

    private int[] layoutIds;
    /**
     * Weak keys let views be garbage-collected without being removed here.
     */
    private WeakHashMap<View, Integer> itemViews = new WeakHashMap<>();

    public ResourceItemBuilder(int... layoutIds) {
        this.layoutIds = layoutIds;
    }

    @Override
    public View buildItem(ViewGroup insParent, int position) {
        try {
            // The position argument is the view-type index, not a list position, and must be
            // within the bounds of layoutIds.
            View v = LayoutInflater.from(insParent.getContext()).inflate(layoutIds[position], insParent, false);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            v.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            itemViews.put(v, position);
            return v;
        } catch (Exception e) {
            // Any inflation failure is logged and the method returns null.
            Logger.errorWithThrowable("ResourceItemBuilder", "build Item failed : ", e);
        }
        return null;
    }

    @Override
    public void clearData() {
        layoutIds = null;
        if (itemViews != null) {
            itemViews.clear();
            itemViews = null;
        }
    }

    @Override
    public int getItemTypeCount() {
        return layoutIds.length;
    }

    @Override
    public Integer getItemViewType(View view) {
        // Returns null for a view that this builder did not build.
        return itemViews.get(view);
    }
}
