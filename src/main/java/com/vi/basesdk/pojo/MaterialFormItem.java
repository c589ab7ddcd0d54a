/*
 * Serializable form entry kept by @Keep, holding public layout values, a list of SelectChose
 * options and optional FaceBlendInfo, with no logic of its own.
 */
package com.vi.basesdk.pojo;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class MaterialFormItem implements Serializable {

    public String bgcolor;
    public String id;
    public String label;
    public int length;
    public String type;
    public String color;
    public String ratio;
    public int page;
    public String printhit;
    public int tilt;
    public List<SelectChose> chose;
    public String templateimg;
    public String position;
    public FaceBlendInfo face_info;
}
