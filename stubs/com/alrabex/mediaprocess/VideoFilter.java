package com.alrabex.mediaprocess;

import android.content.Context;

/** Stand-in for the media SDK's single video filter of the editor; it carries the player audio mix. */
public class VideoFilter extends VideoFilters {
    public VideoFilter(Context context) {
        super(context);
    }
}
