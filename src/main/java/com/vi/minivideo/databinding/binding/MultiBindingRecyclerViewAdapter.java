/*
 * RecyclerView adapter over an ObservableList of BaseViewModel items, in which each item chooses
 * its own layout and binding variable. getItemViewType returns the item's viewType,
 * onCreateViewHolder inflates that value as a layout resource, and onBindViewHolder sets the item
 * on the binding and runs any per-item listener. An inner callback turns list change events into
 * the matching notify calls and reaches the adapter through a weak reference.
 */
package com.vi.minivideo.databinding.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class MultiBindingRecyclerViewAdapter<T> extends RecyclerView.Adapter<MultiBindingRecyclerViewAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private ObservableList<T> items;
    private ListChangeCallback listChangedCallback;
    /**
     * When false, an insert at position 0 triggers a full refresh instead of a range insert.
     */
    private boolean dataSetChangedOnInsert;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T item = items.get(position);
        // Items must extend BaseViewModel; any other type throws ClassCastException here and in
        // getItemViewType.
        holder.binding.setVariable(((BaseViewModel) item).getVariableId(), item);
        // tag key under which the bound item is kept on the root view
        holder.binding.getRoot().setTag(-124, item);
        // The listener runs after the variable is set and before pending bindings execute, so it
        // sees the item already bound and can adjust the views.
        BaseViewModel.OnAdapterListener adapterListener = ((BaseViewModel) item).adapterListener;
        if (adapterListener != null) {
            adapterListener.onBindingPosition(holder.binding, item, position);
        }
        // Applies the bindings now instead of on the next frame, so the row has its data before it
        // is measured.
        holder.binding.executePendingBindings();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the first parent's context and reused for every later view
        // holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // viewType is used directly as the layout resource id, so each item's viewType must name a
        // data-binding layout.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, viewType, parent, false);
        return new ViewHolder(binding);
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (items != null) {
            items.removeOnListChangedCallback(listChangedCallback);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((BaseViewModel) items.get(position)).getViewType();
    }


    private class ListChangeCallback<T> extends ObservableList.OnListChangedCallback {

        MultiBindingRecyclerViewAdapter owner;
        /**
         * Held weakly so the list's callback does not keep the adapter reachable; once the
         * reference is cleared, events are ignored.
         */
        private WeakReference<MultiBindingRecyclerViewAdapter<T>> adapterRef;

        @Override
        public void onChanged(ObservableList sender) {
            MultiBindingRecyclerViewAdapter<T> adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(ObservableList sender, int positionStart, int itemCount) {
            MultiBindingRecyclerViewAdapter<T> adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyItemRangeChanged(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeInserted(ObservableList sender, int positionStart, int itemCount) {
            MultiBindingRecyclerViewAdapter<T> adapter = adapterRef.get();
            if (adapter != null) {
                // An insert at the start with dataSetChangedOnInsert false redraws everything;
                // e.g. inserting 3 items at 0 calls notifyDataSetChanged, while inserting them at
                // 5 calls notifyItemRangeInserted(5, 3).
                if (positionStart == 0 && !owner.dataSetChangedOnInsert) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyItemRangeInserted(positionStart, itemCount);
                }
            }
        }

        @Override
        public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition, int itemCount) {
            MultiBindingRecyclerViewAdapter<T> adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyItemMoved(fromPosition, toPosition);
            }
        }

        @Override
        public void onItemRangeRemoved(ObservableList sender, int positionStart, int itemCount) {
            MultiBindingRecyclerViewAdapter<T> adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyItemRangeRemoved(positionStart, itemCount);
            }
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewDataBinding binding;

        /**
         * Keeps the binding so onBindViewHolder can reach it; the item view is the binding's root.
         */
        ViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }

}
