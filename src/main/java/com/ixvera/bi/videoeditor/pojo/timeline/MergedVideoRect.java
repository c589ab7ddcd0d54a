/*
 * Places one merged video: position as doubles starting at 0, size as ints defaulting to 2, the
 * same as MergedVideoConfig.MergedVideoRect.
 */
package com.ixvera.bi.videoeditor.pojo.timeline;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MergedVideoRect implements Serializable {

    public double x     = 0d;
    public double y     = 0d;
    public int width    = 2;
    public int height   = 2;
}
