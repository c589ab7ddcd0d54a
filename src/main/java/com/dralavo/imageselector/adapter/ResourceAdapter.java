package com.dralavo.imageselector.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvera.bimodule.resourceselector.resource.ImageLoader;
import com.ixvera.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of a folder's images and videos with the picks: a pick is marked selected, an item that
 * a filter disables is dimmed. In single-select a new pick replaces the old one.
 */
public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.Holder> {
    private final Context context;
    private final ImageLoader imageLoader;
    private final ArrayList<LocalResource> selectedList = new ArrayList<>();
    private final List<SelectableFilter> filters;
    private final boolean multiSelect;
    private final ArrayList<LocalResource> data = new ArrayList<>();
    private RecyclerView recyclerView;
    private OnItemClickListener listener;

    public ResourceAdapter(Context context, ImageLoader imageLoader, List<LocalResource> selected,
                           List<SelectableFilter> filters, boolean multiSelect) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.filters = filters;
        this.multiSelect = multiSelect;
        if (selected != null) {
            selectedList.addAll(selected);
        }
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<LocalResource> resources) {
        data.clear();
        if (resources != null) {
            data.addAll(resources);
        }
        notifyDataSetChanged();
    }

    public LocalResource getItem(int position) {
        return data.get(position);
    }

    public ArrayList<LocalResource> getSelectedList() {
        return selectedList;
    }

    public boolean isSelected(int position) {
        return selectedList.contains(data.get(position));
    }

    public void toggleSelect(LocalResource resource) {
        if (!selectedList.remove(resource)) {
            if (!multiSelect) {
                selectedList.clear();
            }
            selectedList.add(resource);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int span = recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount() : 4;
        int size = parent.getWidth() > 0 ? parent.getWidth() / span : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout itemView = new FrameLayout(context);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        LocalResource resource = data.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        imageLoader.displayImage(context, resource.path, holder.image);
        boolean enabled = true;
        if (filters != null) {
            for (SelectableFilter filter : filters) {
                enabled = enabled && filter.isEnable(resource);
            }
        }
        holder.itemView.setAlpha(enabled ? 1f : 0.3f);
        holder.itemView.setSelected(selectedList.contains(resource));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(FrameLayout itemView) {
            super(itemView);
            image = new ImageView(itemView.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            itemView.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
