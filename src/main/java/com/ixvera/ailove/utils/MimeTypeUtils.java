/*
 * Maps a MIME type to a file extension with a leading dot, using a static table that is filled on
 * the first lookup.
 */
package com.ixvera.ailove.utils;

import java.util.HashMap;
import java.util.Map;

public class MimeTypeUtils {

    private static Map<String, String> mimeToExtension = new HashMap<String, String>();

    public static String getExtensionForMime(String mime){
        initMimeMap();
        String ext = mimeToExtension.get(mime);
        // Unknown types, and null, give null instead of an extension.
        return ext != null ? "." + ext : ext;
    }

    private static boolean initialized = false;

    private static void initMimeMap(){
        if(initialized){
            return;
        }
        // The flag is set before the puts, so later calls skip refilling the table.
        initialized = true;
        mimeToExtension.put("application/vnd.android.package-archive", "apk");
        mimeToExtension.put("text/xml", "xml");
        mimeToExtension.put("video/mpeg4", "mp4");
        mimeToExtension.put("image/jpeg", "jpeg");
        mimeToExtension.put("application/msword", "doc");
        // This put replaces the earlier "image/jpeg" entry, so image/jpeg resolves to ".jpg".
        mimeToExtension.put("image/jpeg", "jpg");
        mimeToExtension.put("audio/mp3", "mp3");
        mimeToExtension.put("application/pdf", "pdf");
        mimeToExtension.put("image/png", "png");
    }
}
