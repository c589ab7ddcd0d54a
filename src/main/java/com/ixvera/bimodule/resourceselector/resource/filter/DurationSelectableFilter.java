package com.ixvera.bimodule.resourceselector.resource.filter;

import android.content.Context;
import android.widget.Toast;

import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;

import java.util.List;

/**
 * Picks videos by length in seconds: mode 1 allows at most the given length, mode 2 at least.
 * Images (type other than 2) are always allowed.
 */
public class DurationSelectableFilter extends SelectableFilter {
    private final int mode;
    private final int seconds;

    public DurationSelectableFilter(int mode, int seconds) {
        this.mode = mode;
        this.seconds = seconds;
    }

    @Override
    public boolean isEnable(LocalResource resource) {
        if (resource.type != 2) {
            return true;
        }
        long limitMs = seconds * 1000L;
        return mode == 1 ? resource.durationMs <= limitMs : resource.durationMs >= limitMs;
    }

    @Override
    public boolean selectable(Context context, List<LocalResource> selected, LocalResource resource) {
        if (isEnable(resource)) {
            return true;
        }
        Toast.makeText(context, context.getString(mode == 1 ? com.ixvera.bimodule.resourceselector.R.string.video_editor_duration_too_long
                : com.ixvera.bimodule.resourceselector.R.string.video_editor_duration_too_short, seconds), Toast.LENGTH_SHORT).show();
        return false;
    }
}
