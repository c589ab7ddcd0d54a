/*
 * Decides which items the resource selector lets the user pick. Resources of type 2 must last at
 * least durationMs and must end in one of videoFormat. When bit 4 of imageTypeFlag is clear, type
 * 1 resources ending in gif are refused. isEnable applies these rules silently. selectable applies
 * them again, shows a toast for the first rule that fails, and also refuses bmp.
 */
package com.dralavo.videoeditor;

import android.content.Context;
import android.widget.Toast;

import com.vi.baseui.R;
import com.ixvera.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;

import com.ixvera.bimodule.musiccropper.other.DurationFormatter;

import java.util.Arrays;
import java.util.List;

/**
 * 正常的选择
 */
public class MediaPickerSelectableFilter extends SelectableFilter {
    /**
     * Minimum duration in ms, compared strictly: with 3000, a type 2 resource of 2999 is rejected
     * and one of 3000 is accepted.
     */
    private long durationMs;
    /**
     * Allowed suffixes, matched case-insensitively against the end of the path, so "mp4" accepts
     * "clip.MP4". A null array skips the format check.
     */
    private String[] videoFormat;
    /**
     * Only bit 4 is read. When it is set, the gif and bmp checks on type 1 resources are skipped.
     */
    private int imageTypeFlag;

    public MediaPickerSelectableFilter(long durationMs, String[] videoFormat, int imageTypeFlag) {
        this.durationMs = durationMs;
        this.videoFormat = videoFormat;
        this.imageTypeFlag = imageTypeFlag;
    }

    @Override
    public boolean isEnable(LocalResource resource) {

        if (resource.type == 2 && resource.durationMs < durationMs) {
            return false;
        }
        if (resource.type == 2 && videoFormat != null) {
            boolean isSupport = false;
            for (String s : videoFormat) {
                if (resource.path != null && resource.path.toLowerCase().endsWith(s.toLowerCase())) {
                    isSupport = true;
                    break;
                }
            }
            if (!isSupport) {
                return false;
            }
        }
        if (resource.type == 1 &&
                (imageTypeFlag & 4) == 0) {
            if (resource.path != null && resource.path.toLowerCase().endsWith("gif")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the checks in the same order as isEnable and shows a toast for the failing one. It also
     * rejects bmp, so a bmp that isEnable leaves enabled still fails here.
     */
    @Override
    public boolean selectable(Context context, List<LocalResource> list, LocalResource resource) {
        if (resource.type == 2 && resource.durationMs < durationMs) {
            Toast.makeText(context, context.getString(R.string.str_app_video_duration_limit_tips) + DurationFormatter.formatDuration(context,
                    durationMs), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (resource.type == 2 && videoFormat != null) {
            boolean isSupport = false;
            for (String s : videoFormat) {
                if (resource.path != null && resource.path.toLowerCase().endsWith(s.toLowerCase())) {
                    isSupport = true;
                    break;
                }
            }
            if (!isSupport) {
                Toast.makeText(context, context.getString(R.string.str_app_video_only_support_type) + Arrays.toString(videoFormat), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (resource.type == 1 &&
                (imageTypeFlag & 4) == 0) {
            if (resource.path != null && resource.path.toLowerCase().endsWith("gif")) {
                Toast.makeText(context, "不支持gif", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (resource.path != null && resource.path.toLowerCase().endsWith("bmp")) {
                Toast.makeText(context, "不支持bmp", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
}
