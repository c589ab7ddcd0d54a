package com.dralavo.imageselector.filter;

import android.content.Context;
import android.widget.Toast;

import com.ixvera.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;

import com.dralavo.imageselector.R;

import java.util.List;

/**
 * Picks by file suffix (case-insensitive): mode 1 allows only the given suffixes, mode 2 all but
 * them. A refused tap tells the user the format is not supported.
 */
public class FileTypeSelectableFilter extends SelectableFilter {
    private final int mode;
    private final String[] suffixes;

    public FileTypeSelectableFilter(int mode, String... suffixes) {
        this.mode = mode;
        this.suffixes = suffixes;
    }

    @Override
    public boolean isEnable(LocalResource resource) {
        String path = resource.path == null ? "" : resource.path.toLowerCase();
        boolean matches = false;
        for (String suffix : suffixes) {
            if (path.endsWith("." + suffix.toLowerCase())) {
                matches = true;
                break;
            }
        }
        return mode == 1 ? matches : !matches;
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selected, LocalResource resource) {
        if (isEnable(resource)) {
            return true;
        }
        Toast.makeText(context, R.string.rs_select_file_type_not_supported, Toast.LENGTH_SHORT).show();
        return false;
    }
}
