package com.ixvera.ailove.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvoza.biger.SectionedListAdapter;
import com.ixvera.ailove.me.bean.Img;
import com.ixvera.ailove.me.view.LocalEditedImgLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The saved pictures, one section a day (newest first) and a grid of pictures under each. In
 * delete mode every picture shows a check box; the listener hears the selected count change.
 */
public class LocalEditedImgAdapter extends SectionedListAdapter<String, Img> {
    private final Context context;
    private final List<Section<String, Img>> sections;
    private boolean deleteState;
    private LocalEditedBrowseActivity.IDeleteState deleteStateListener;

    public LocalEditedImgAdapter(Context context, List<Section<String, Img>> sections, int columns, int rowHeight) {
        super(context, sections, columns, rowHeight);
        this.context = context;
        this.sections = sections;
    }

    public static List<Section<String, Img>> toGroupList(Map<String, ArrayList<Img>> groupImgs) {
        List<Section<String, Img>> sections = new ArrayList<>();
        for (Map.Entry<String, ArrayList<Img>> entry : groupImgs.entrySet()) {
            sections.add(new Section<String, Img>(entry.getKey(), entry.getValue()));
        }
        return sections;
    }

    public void setDeleteStateListener(LocalEditedBrowseActivity.IDeleteState listener) {
        this.deleteStateListener = listener;
    }

    public void setDeleteState(boolean deleteState) {
        this.deleteState = deleteState;
        if (!deleteState) {
            selectAll(false);
        }
        notifyDataSetChanged();
    }

    private List<Img> allImages() {
        List<Img> all = new ArrayList<>();
        for (Section<String, Img> section : sections) {
            for (int i = 0; i < section.getItemCount(); i++) {
                all.add(section.getItem(i));
            }
        }
        return all;
    }

    public int getImageCount() {
        return allImages().size();
    }

    public int getSelectedCount() {
        int count = 0;
        for (Img img : allImages()) {
            if (img.isSelected()) {
                count++;
            }
        }
        return count;
    }

    public boolean isAllSelected() {
        int count = getImageCount();
        return count > 0 && getSelectedCount() == count;
    }

    public void selectAll(boolean selected) {
        for (Img img : allImages()) {
            img.setSelected(selected);
        }
        notifyDataSetChanged();
    }

    /**
     * Deletes the files of the selected pictures and drops them, and days left empty, from the
     * list. Returns how many stay selected: those whose file could not be deleted.
     */
    public int deleteSelectedImages() {
        Iterator<Section<String, Img>> sectionIt = sections.iterator();
        while (sectionIt.hasNext()) {
            Section<String, Img> section = sectionIt.next();
            List<Img> kept = new ArrayList<>();
            for (int i = 0; i < section.getItemCount(); i++) {
                Img img = section.getItem(i);
                if (!img.isSelected() || !new File(img.getPath()).delete() && new File(img.getPath()).exists()) {
                    kept.add(img);
                }
            }
            if (kept.isEmpty()) {
                sectionIt.remove();
            } else if (kept.size() != section.getItemCount()) {
                int index = sections.indexOf(section);
                sections.set(index, new Section<String, Img>(section.getData(), kept));
            }
        }
        updateSections(new ArrayList<>(sections), true);
        return getSelectedCount();
    }

    @Override
    public View getItemView(Section<String, Img> section, int index, View convertView, ViewGroup parent) {
        LocalEditedImgLayout itemView = convertView instanceof LocalEditedImgLayout
                ? (LocalEditedImgLayout) convertView : new LocalEditedImgLayout(context);
        if (index >= section.getItemCount()) {
            // The free cells of a section's last row stay empty.
            itemView.setVisibility(View.INVISIBLE);
            return itemView;
        }
        itemView.setVisibility(View.VISIBLE);
        itemView.setState(deleteState);
        itemView.setCheckedListener((buttonView, isChecked) -> {
            if (deleteStateListener != null) {
                deleteStateListener.updateSelectedNumUI(getSelectedCount());
            }
        });
        itemView.bindData(allImages(), section.getItem(index));
        return itemView;
    }

    @Override
    public View getHeaderView(Section<String, Img> section, View convertView, ViewGroup parent) {
        TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding / 2);
        header.setText(section.getData());
        return header;
    }
}
