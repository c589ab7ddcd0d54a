package com.ixvera.bimodule.resourceselector.resource.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvera.bimodule.resourceselector.resource.ImageLoader;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResourceFolder;

import java.util.ArrayList;
import java.util.List;

/** The list of folders: cover, name and count; the selected one is marked. */
public class ResourceFolderAdapter extends RecyclerView.Adapter<ResourceFolderAdapter.Holder> {
    private final Context context;
    private final ImageLoader imageLoader;
    private final List<LocalResourceFolder> folders = new ArrayList<>();
    private LocalResourceFolder selectedFolder;
    private ItemClickListener listener;

    public ResourceFolderAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setFolders(List<LocalResourceFolder> folders, LocalResourceFolder selectedFolder) {
        this.folders.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }
        this.selectedFolder = selectedFolder;
        notifyDataSetChanged();
    }

    public LocalResourceFolder getFolder(int pos) {
        return folders.get(pos);
    }

    public LocalResourceFolder getSelectedFolder() {
        return selectedFolder;
    }

    public void setSelectedFolder(LocalResourceFolder folder) {
        selectedFolder = folder;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(new LinearLayout(context));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        LocalResourceFolder folder = folders.get(position);
        imageLoader.displayImage(context, folder.getCoverPath(), holder.cover);
        holder.name.setText(folder.getName() + " (" + folder.getResourceList().size() + ")");
        holder.itemView.setSelected(folder.equals(selectedFolder));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition(), new SparseArray<>());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        Holder(LinearLayout itemView) {
            super(itemView);
            int size = (int) (64 * itemView.getResources().getDisplayMetrics().density);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            cover = new ImageView(itemView.getContext());
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            itemView.addView(cover, new LinearLayout.LayoutParams(size, size));
            name = new TextView(itemView.getContext());
            itemView.addView(name);
        }
    }
}
