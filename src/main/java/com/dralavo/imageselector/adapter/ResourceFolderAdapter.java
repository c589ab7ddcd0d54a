package com.dralavo.imageselector.adapter;

import android.content.Context;
import android.view.View;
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

/** The list of folders: cover, name and count; the chosen one is marked selected. */
public class ResourceFolderAdapter extends RecyclerView.Adapter<ResourceFolderAdapter.Holder> {
    private final Context context;
    private final ImageLoader imageLoader;
    private final List<LocalResourceFolder> folders = new ArrayList<>();
    private LocalResourceFolder selectedFolder;
    private OnItemClickListener listener;

    public ResourceFolderAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<LocalResourceFolder> folders, LocalResourceFolder selectedFolder) {
        this.folders.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }
        this.selectedFolder = selectedFolder;
        notifyDataSetChanged();
    }

    public LocalResourceFolder getItem(int position) {
        return folders.get(position);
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
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        LocalResourceFolder folder = folders.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        imageLoader.displayImage(context, folder.getCoverPath(), holder.cover);
        holder.name.setText(folder.getName() + " (" + folder.getResourceList().size() + ")");
        holder.itemView.setSelected(folder.equals(selectedFolder));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        Holder(LinearLayout itemView) {
            super(itemView);
            int size = (int) (64 * itemView.getResources().getDisplayMetrics().density);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            cover = new ImageView(itemView.getContext());
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            itemView.addView(cover, new LinearLayout.LayoutParams(size, size));
            name = new TextView(itemView.getContext());
            name.setGravity(android.view.Gravity.CENTER_VERTICAL);
            itemView.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        }
    }
}
