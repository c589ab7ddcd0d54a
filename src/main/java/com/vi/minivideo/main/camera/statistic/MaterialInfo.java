/*
 * A reduced copy of an Inspiration that keeps only id, name, stage and type; thumb and pts are
 * dropped.
 */
package com.vi.minivideo.main.camera.statistic;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class MaterialInfo {
    public String id = "";
    public String name = "";
    public int stage = 0;
    public int type = 0;

    public MaterialInfo(Inspiration in) {
        id = in.id;
        name = in.name;
        stage = in.stage;
        type = in.type;
    }
}
