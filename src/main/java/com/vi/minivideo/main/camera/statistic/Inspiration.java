/*
 * A plain data record for one item used in a video, such as a filter or an emoji. Stage and type
 * are stored as ordinals of the nested enums, alongside start and end pts.
 */
package com.vi.minivideo.main.camera.statistic;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class Inspiration {
    public enum InType {
        NONE,
        FILTER,
        EMOJI,
        EFFECT,
        GRAFFITI,
        SIGNATURE
    }

    public enum InStage {
        NONE,
        PRE,
        POST
    }

    public String id = "";
    public String name = "";
    public String thumb = "";
    public int stage = InStage.NONE.ordinal();
    public int type = InType.NONE.ordinal();
    public long startPts = 0;
    public long endPts = 0;
}
