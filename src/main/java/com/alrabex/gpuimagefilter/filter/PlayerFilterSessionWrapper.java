package com.alrabex.gpuimagefilter.filter;

/** The filter session of a player view. */
public class PlayerFilterSessionWrapper extends VideoFilterWrapper {

    /** Drops the filter objects built for rendering; they are rebuilt from the session on the next frame. */
    public void flush() {
        FilterCenter.getInstance().releaseFilters(mSessionId);
    }
}
