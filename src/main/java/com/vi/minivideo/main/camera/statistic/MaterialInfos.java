/*
 * Builds a list of MaterialInfo from the records of InspirationList objects. Each add call appends
 * one entry per record, so adding the same list twice gives duplicate entries.
 */
package com.vi.minivideo.main.camera.statistic;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class MaterialInfos {
    public List<MaterialInfo> materialInfos = new ArrayList<>();

    public void add(InspirationList inspirationList) {
        for (Inspiration it: inspirationList.inspirations) {
            MaterialInfo info = new MaterialInfo(it);
            materialInfos.add(info);
        }
    }

    public boolean isEmpty() {
        return materialInfos.isEmpty();
    }
}
