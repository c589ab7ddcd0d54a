package com.alrabex.gpuimagefilter.param;

import android.os.Handler;

import com.alrabex.svplayer.TimeRange;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Stand-in for the media SDK's parameter of a source-switching filter: the clips and their ranges. */
public class SourceCompositorFilterParameter extends BaseFilterParameter {
    public ArrayList<String> mVideoPaths;
    public LinkedHashMap<String, TimeRange> mTimeRanges;
    private String curVideoPath;
    private Handler handler;

    public String getCurVideoPath() {
        return curVideoPath;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
