/*
 * Serializable description of one segmentation entry: a segment value, its type with the VENUS_
 * strings as values, an optional venus path, a sky animation value and a size. InputBean builds
 * one from its legacy fields through the three-argument constructor.
 */
package com.ixvera.bi.videoeditor.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InputVenusBean implements Serializable {

    public final static String VENUS_BACKGROUND = "background";
    public final static String VENUS_CLOTHES = "clothes";
    public final static String VENUS_HAIR = "hair";
    public final static String VENUS_HEAD = "head";
    public final static String VENUS_ARM = "arm";
    public final static String VENUS_PLAM = "plam";
    public final static String VENUS_SKY = "sky";
    @SerializedName(value = "width")
    public int width = 0;
    @SerializedName(value = "height")
    public int height = 0;
    @SerializedName(value = "venus_segment")
    public String venusSegment;
    @SerializedName(value = "venus_segment_type")
    public String venusSegmentType;
    @SerializedName(value = "venus_of_path")
    public String venusOfPath;
    @SerializedName(value = "sky_ofanim")
    public String skyOfanim;

    /**
     * The only constructor. width and height stay 0 and venusOfPath stays null unless set later or
     * filled in by Gson from JSON.
     */
    public InputVenusBean(String venusSegment, String venusSegmentType, String skyOfanim) {
        this.venusSegment = venusSegment;
        this.venusSegmentType = venusSegmentType;
        this.skyOfanim = skyOfanim;
    }
}
