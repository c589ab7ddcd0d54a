/*
 * Describes a merged layout as a count and a list of rectangles, which start at zero and empty.
 * Each rectangle defaults to origin 0,0 and size 2 by 2.
 */
package com.ixvera.bi.videoeditor.pojo.uiinfo;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MergedVideoConfig {

    public int count    = 0;

    @Keep
    public static class MergedVideoRect {
        public double x     = 0d;
        public double y     = 0d;
        public int width    = 2;
        public int height   = 2;
    }

    public List<MergedVideoRect> rect = new ArrayList<>();

}
