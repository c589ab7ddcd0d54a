package com.alrabex.gpuimagefilter.utils;

/** Stand-in for the media SDK's description of one filter or effect placed in a filter session. */
public class PlayItem {
    public int filterId;
    public int type;
    public int order;
    public String group;
    public EffectInfo effectInfo = new EffectInfo();

    public PlayItem(int filterId, int type, int order, String group) {
        this.filterId = filterId;
        this.type = type;
        this.order = order;
        this.group = group;
    }

    /** What the renderer reports of a loaded effect: its own duration in ms, 0 when it has none. */
    public static class EffectInfo {
        public int duration;
    }
}
