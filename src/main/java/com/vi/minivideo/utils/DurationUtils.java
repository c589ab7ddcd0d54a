package com.vi.minivideo.utils;

import java.util.Locale;

/**
 * 时长显示
 */
public class DurationUtils {

    /** 秒数显示为 mm:ss，例如 65 → "01:05" */
    public static String formatDuration(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
