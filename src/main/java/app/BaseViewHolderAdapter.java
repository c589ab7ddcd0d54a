/*
 * Adapts a list to an AdapterView with per-row view holders. getView inflates the layout that
 * getLayoutId picks for the item's view type, or reuses the recycled row. It then passes the item,
 * its holder and a reuse flag to the subclass's bindView. The holder sits in the row's tag, so any
 * convertView must come from this adapter.
 */
package app;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseViewHolderAdapter<T> extends BaseAdapter {
    /**
     * The subclass must assign both before the adapter is used: getView inflates through inflater,
     * and every count and item lookup reads items.
     */
    protected LayoutInflater inflater;
    protected List<T> items;

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        boolean isNew = false;

        int typeId = getItemViewType(position);

        T item = getItem(position);

        ViewHolder viewHolder = null;
        if (null == convertView) {
            int layoutId = getLayoutId(typeId);

            view = inflater.inflate(layoutId, null);

            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);

            isNew = false;
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();

            // bindView receives true on this recycled path and false for a freshly inflated row.
            isNew = true;
        }

        bindView(typeId, position, item, viewHolder, isNew);

        return view;
    }

    protected abstract int getLayoutId(int typeId);

    protected abstract void bindView(int typeId, int position, T item, ViewHolder viewHolder, boolean isReuse);

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final T getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    public static class ViewHolder {
        private View rootView;
        SparseArray<View> views = new SparseArray<View>();

        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int resId) {
            // Lookups are cached per resource id. A view that is not found is stored as null and
            // searched for again on the next call.
            View view = views.get(resId);
            if (null == view) {
                view = rootView.findViewById(resId);
                views.put(resId, view);
            }
            return (T) view;
        }

        public <T extends View> T findViewAs(int resId, Class<T> cls) {
            View view = views.get(resId);
            if (null == view) {
                view = rootView.findViewById(resId);
                views.put(resId, view);
            }
            return (T) view;
        }

        public View getRootView() {
            return rootView;
        }
    }
}
