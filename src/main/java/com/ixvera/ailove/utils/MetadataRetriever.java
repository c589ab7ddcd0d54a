/*
 * Creates one eager singleton that wraps an Android MediaMetadataRetriever, and declares an empty
 * nested class.
 */
package com.ixvera.ailove.utils;

import android.media.MediaMetadataRetriever;

public class MetadataRetriever {
    private MediaMetadataRetriever retriever;
    private static MetadataRetriever instance = new MetadataRetriever();

    private MetadataRetriever() {
        retriever = new MediaMetadataRetriever();
    }

    public static class EmptyHolder {

    }
}
