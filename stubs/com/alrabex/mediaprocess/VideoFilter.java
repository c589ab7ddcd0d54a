package com.alrabex.mediaprocess;

import android.content.Context;

/** Stand-in for the media SDK's single video filter of the editor. */
public class VideoFilter {
    public VideoFilter(Context context) {
    }
}
