/*
 * Holds an empty nested TimelineItem, the element type of EffectListTypeToken's list.
 */
package com.ixvera.bi.videoeditor.pojo.timeline;

public class TimelineHolder {

    public static class TimelineItem{

    }

}
