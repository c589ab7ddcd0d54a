/*
 * Builds list item views by instantiating one View class per view type, where the type index
 * selects the class. Each instance is remembered in a weak map with its type for getItemViewType.
 * The builder must no longer be used after clearData.
 */
package ui.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vi.baseui.listview.ItemBuilder;

import java.util.WeakHashMap;

import logging.Logger;

public class ViewClassItemBuilder implements ItemBuilder {

    private Class<? extends View>[] viewClasses;
    private WeakHashMap<View, Integer> viewTypes = new WeakHashMap<>();

    public ViewClassItemBuilder(Class<? extends View>... viewClasses) {
        this.viewClasses = viewClasses;
    }

    @Override
    public View buildItem(ViewGroup insParent, int position) {
        try {
            // Each class needs a public constructor that takes only a Context, because
            // getConstructor finds only public constructors.
            View viewInstance = viewClasses[position].getConstructor(Context.class).newInstance(insParent.getContext());
            // Width is MATCH_PARENT (-1) and height is WRAP_CONTENT (-2).
            viewInstance.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            viewTypes.put(viewInstance, position);
            return viewInstance;
        } catch (Exception e) {
            // A missing constructor, an instantiation error or an index outside viewClasses ends
            // up here, and the method returns null.
            Logger.errorWithThrowable("ViewClassItemBuilder", "build Item failed : ", e);
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void clearData() {
        viewClasses = null;

        if (viewTypes != null) {
            viewTypes.clear();
            viewTypes = null;
        }
    }

    @Override
    public int getItemTypeCount() {
        return viewClasses.length;
    }

    @Override
    public Integer getItemViewType(View view) {
        // A view that was not built here, or that has already been collected, yields null.
        return viewTypes.get(view);
    }
}
