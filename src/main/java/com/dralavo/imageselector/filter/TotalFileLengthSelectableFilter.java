package com.dralavo.imageselector.filter;

import android.content.Context;
import android.widget.Toast;

import com.ixvera.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;

import com.dralavo.imageselector.R;

import java.util.List;

/**
 * Caps the summed size in bytes of the picks: a file larger than the cap is greyed out, and a tap
 * that would bring the picks over it is refused with a message.
 */
public class TotalFileLengthSelectableFilter extends SelectableFilter {
    private final long maxTotalLength;

    public TotalFileLengthSelectableFilter(long maxTotalLength) {
        this.maxTotalLength = maxTotalLength;
    }

    @Override
    public boolean isEnable(LocalResource resource) {
        return resource.fileLength <= maxTotalLength;
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selected, LocalResource resource) {
        long total = resource.fileLength;
        if (selected != null) {
            for (LocalResource item : selected) {
                total += item.fileLength;
            }
        }
        if (total <= maxTotalLength) {
            return true;
        }
        Toast.makeText(context, context.getString(R.string.rs_select_total_size_over,
                maxTotalLength / (1024 * 1024)), Toast.LENGTH_SHORT).show();
        return false;
    }
}
