/*
 * Describes one picked image or video: its kind, mime type, path, size, timestamp, duration and a
 * selection flag. Equality and hash go only by path, while the natural order sorts by dateAdded
 * with the newest first, which is how merged folder lists are ordered.
 */
package com.ixvera.bimodule.resourceselector.resource.loader;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLConnection;

public class LocalResource implements Serializable, Comparable<LocalResource> {
    public static final int TYPE_PIC = 1;

    public static final int TYPE_VIDEO = 2;

    /**
     * Checks at compile time that a value given as a type is TYPE_PIC or TYPE_VIDEO; nothing of it
     * is kept at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_PIC, TYPE_VIDEO})
    public @interface Type {
    }

    public int type;

    public String mimeType;

    public String path;

    public long fileLength;

    public long dateAdded;

    public long durationMs;

    public boolean selected = false;

    public LocalResource() {

    }

    public static LocalResource createImageTypeLocalResource(@NonNull File file) {
        LocalResource localResource = new LocalResource();
        localResource.type = TYPE_PIC;
        localResource.path = file.getPath();
        if (file.exists()) {
            localResource.fileLength = file.length();
            String fileName = file.getName();
            localResource.mimeType = URLConnection.guessContentTypeFromName(fileName);
        }
        if (localResource.mimeType == null) {
            localResource.mimeType = "image/*";
        }
        localResource.dateAdded = System.currentTimeMillis();

        return localResource;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof LocalResource)) {
            return false;
        }

        LocalResource lo = (LocalResource) other;
        // Two entries with null paths are equal only when they are the same object.
        return path != null && path.equals(lo.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int compareTo(@NonNull LocalResource o) {
        // Reversed order: dateAdded 200 against 100 returns -1, so a sort puts 200 first.
        if (o.dateAdded < dateAdded) {
            return -1;
        }
        else if (o.dateAdded == dateAdded) {
            return 0;
        }

        return 1;
    }

    public LocalResource(int type, String path, long fileLength, long dateTaken, long durationMs,
                         String mimeType) {
        this.type = type;
        this.path = path;
        this.fileLength = fileLength;
        // The dateTaken argument is stored as dateAdded.
        this.dateAdded = dateTaken;
        this.durationMs = durationMs;
        this.mimeType = mimeType;
    }

    /**
     * selected is not passed on, so the copy starts unselected.
     */
    public LocalResource copy() {
        return new LocalResource(type, path, fileLength, dateAdded, durationMs, mimeType);
    }
}
