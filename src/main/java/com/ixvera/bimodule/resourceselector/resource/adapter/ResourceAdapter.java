package com.ixvera.bimodule.resourceselector.resource.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvera.bimodule.resourceselector.resource.ImageLoader;
import com.ixvera.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The grid of a folder's images and videos. Position 0 is the camera entry (an empty resource) where there is one;
 * items that a selectable filter refuses are dimmed, picked ones are marked selected.
 */
public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.Holder> {
    private final Context context;
    private final ImageLoader imageLoader;
    private final List<LocalResource> selectedList;
    private final List<SelectableFilter> filters;
    private final ArrayList<LocalResource> data = new ArrayList<>();
    private final SparseArray<String> notes = new SparseArray<>();
    private RecyclerView recyclerView;
    private ItemClickListener listener;
    /** 1 with the camera entry at position 0, else 0. */
    private final int first;

    public ResourceAdapter(Context context, ImageLoader imageLoader, List<LocalResource> selectedList,
                           List<SelectableFilter> filters, boolean multiSelect, boolean camera) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.selectedList = selectedList;
        this.filters = filters;
        first = camera ? 1 : 0;
        if (camera) {
            data.add(new LocalResource());
        }
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<LocalResource> resources) {
        data.subList(first, data.size()).clear();
        if (resources != null) {
            data.addAll(resources);
        }
        notifyDataSetChanged();
    }

    public LocalResource getResource(int pos) {
        return pos >= 0 && pos < data.size() ? data.get(pos) : null;
    }

    public void remove(int pos) {
        if (pos >= first && pos < data.size()) {
            data.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    public void refresh() {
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
        return new Holder(new FrameLayout(context), size);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LocalResource resource = data.get(position);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition(), notes);
            }
        });
        if (position < first) {
            holder.image.setImageResource(android.R.drawable.ic_menu_camera);
            holder.duration.setVisibility(View.GONE);
            holder.itemView.setAlpha(1f);
            return;
        }
        imageLoader.displayImage(context, resource.path, holder.image);
        if (resource.type == LocalResource.TYPE_VIDEO) {
            long s = resource.durationMs / 1000;
            holder.duration.setText(String.format(Locale.US, "%02d:%02d", s / 60, s % 60));
            holder.duration.setVisibility(View.VISIBLE);
        } else {
            holder.duration.setVisibility(View.GONE);
        }
        boolean enabled = true;
        if (filters != null) {
            for (SelectableFilter filter : filters) {
                enabled = enabled && filter.isEnable(resource);
            }
        }
        holder.itemView.setAlpha(enabled ? 1f : 0.3f);
        holder.itemView.setSelected(selectedList != null && selectedList.contains(resource));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView duration;

        Holder(FrameLayout itemView, int size) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            // a drawee: the app's Fresco loader (FrescoImageSelectorLoader) draws into one
            image = new SimpleDraweeView(itemView.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            itemView.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            duration = new TextView(itemView.getContext());
            itemView.addView(duration, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
    }
}
