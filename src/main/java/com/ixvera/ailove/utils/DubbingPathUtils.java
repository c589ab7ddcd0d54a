/*
 * Builds absolute file paths for a MaterialItem under the dubbing, video and audio-record cache
 * directories. The dubbing and audio directory getters create their directory if it is missing.
 * Each path getter joins a directory string with a name built from the item's fields. When the
 * cache directory is unavailable the directory string is empty, so the path starts at the
 * separator.
 */
package com.ixvera.ailove.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vi.basesdk.pojo.MaterialItem;

import java.io.File;
import java.util.Objects;

public class DubbingPathUtils {

    public static String getDubbingDir() {
        File file = CommonUtils.getCacheFile(CommonUtils.CacheFileType.Dubbing);
        if (file != null && !file.exists()) {
            // Makes up to three mkdirs attempts with a 100 ms sleep after each failure, blocking
            // the caller for at most about 300 ms. The path is returned even if every attempt
            // failed.
            final int tryCount = 3;
            for (int i = 0; i < tryCount; i++) {
                if (!file.mkdirs()) {
                    SystemClock.sleep(100);
                } else {
                    break;
                }
            }
        }

        return file == null ? "" : file.getAbsolutePath();
    }

    public static String getDubbingFilePath(MaterialItem item) {
        // A null item throws NullPointerException. Any later exception is printed and an empty
        // path is returned. The file name is the bare bi_id with no extension.
        Objects.requireNonNull(item, "MaterialItem or bi_video_resource can not be null");
        String filePath = "";
        try {
            String dir = getDubbingDir();
            filePath = dir + File.separator + item.bi_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    public static String getVideoDir() {
        File file = CommonUtils.getCacheFile(CommonUtils.CacheFileType.VIDEO);
        return file == null ? "" : file.getAbsolutePath();
    }

    public static String getVideoFilePath(MaterialItem item) {
        Objects.requireNonNull(item, "MaterialItem can not be null");
        String dir = getVideoDir();
        // The millisecond timestamp makes each call return a new path. For example, bi_name "cat"
        // gives "bi_cat" followed by the current millis and the extension.
        String fileName = "bi_" + item.bi_name + System.currentTimeMillis();
        String suffix = extractExtension(item.bi_preview_video, ".mp4");
        return dir + File.separator + fileName + suffix;
    }

    public static String getAudioRecordDir() {
        File file = CommonUtils.getCacheFile(CommonUtils.CacheFileType.AudioRecord);
        if (file != null && !file.exists()) {
            final int tryCount = 3;
            for (int i = 0; i < tryCount; i++) {
                if (!file.mkdirs()) SystemClock.sleep(100);
                else break;
            }
        }
        return file == null ? "" : file.getAbsolutePath();
    }

    public static String getAudioFilePath(MaterialItem item) {
        Objects.requireNonNull(item, "MaterialItem can not be null");
        String dir = getAudioRecordDir();
        // The name is fixed per bi_id, so repeated recordings for one item map to the same .aac
        // path.
        String fileName = "bi_audio_" + item.bi_id;
        fileName = fileName + ".aac";
        return dir + File.separator + fileName;
    }

    public static String getSeparatedVideoFilePath(MaterialItem item) {
        Objects.requireNonNull(item, "MaterialItem can not be null");
        String dir = getDubbingDir();
        String fileName = "bi_separated_video_" + item.bi_id;
        // Uses the same directory as the dubbing files. The extension comes from the preview video
        // URL and defaults to ".mp4".
        String suffix = extractExtension(item.bi_preview_video, ".mp4");
        return dir + File.separator + fileName + suffix;
    }


    /**
     * Takes the text from the last '.' before the last '?' up to that '?'. For example, "v/a.mp4?t=1" gives
     * ".mp4". When there is no '.', defExt is returned.
     */
    private static String extractExtension(String url, String defExt) {
        if (TextUtils.isEmpty(url)) {
            return defExt;
        }
        int end = url.lastIndexOf("?");
        // Searching back from the '?' keeps query text from supplying the dot: "a/b.mp4?v=1.2"
        // still gives ".mp4".
        int pos = url.lastIndexOf(".", end >= 0 ? end : url.length());
        String result = null;
        if (pos >= 0) {
            if (end >= 0) {
                result = url.substring(pos, end);
            } else {
                result = url.substring(pos);
            }
        }
        return result != null ? result : defExt;
    }
}
