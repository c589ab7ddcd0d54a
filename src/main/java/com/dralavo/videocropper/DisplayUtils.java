package com.dralavo.videocropper;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Free space in MB of the storage that holds the app's files (the external one when mounted).
     */
    public static long getAvailableSpaceMb(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        StatFs statFs = new StatFs(dir.getPath());
        return statFs.getAvailableBytes() / (1024 * 1024);
    }
}
