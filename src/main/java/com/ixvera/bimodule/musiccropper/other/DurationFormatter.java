/*
 * Splits a millisecond duration into minute, second and millisecond parts, switching to hour,
 * minute, second and millisecond parts once it reaches one hour, and passes those parts as format
 * arguments to one of two string resources.
 */
package com.ixvera.bimodule.musiccropper.other;

import android.content.Context;

import com.ixvera.bimodule.musiccropper.R;

/**
 * 时长格式化
 */
public class DurationFormatter {

    public static String formatDuration(Context context, long durationMillisecond) {
        String durationText;
        // Below 3,600,000 ms the minutes are not carried into hours, so 59 is the largest minute
        // value this branch can produce.
        if (durationMillisecond < 60 * 60 * 1000) {
            long minute = durationMillisecond / (60 * 1000);
            long second = (durationMillisecond - minute * 60 * 1000) / 1000;
            long millisecond = durationMillisecond - minute * 60 * 1000 - second * 1000;
            durationText = context.getString(R.string.music_crop_duration_min_sec, minute, second, millisecond);
        } else {
            // Example: 3,725,500 ms gives hour 1, minute 2, second 5 and millisecond 500.
            long hour = durationMillisecond / (60 * 60 * 1000);
            long minute = (durationMillisecond - hour * 60 * 60 * 1000) / (60 * 1000);
            long second = (durationMillisecond - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
            long millisecond = durationMillisecond - hour * 60 * 60 * 1000 - minute * 60 * 1000 - second * 1000;
            durationText = context.getString(R.string.music_crop_duration_hour_min_sec, hour, minute, second, millisecond);
        }
        return durationText;
    }
}
