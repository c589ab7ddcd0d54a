/*
 * Preset input value whose type, one of the TYPE_ constants, says how data is to be read; note
 * that the constructor takes data before type.
 */
package com.ixvera.bi.videoeditor.bean;

import java.io.Serializable;

public class PresetInputData implements Serializable {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public int type;
    public String data;

    public PresetInputData(String data, int type) {
        this.type = type;
        this.data = data;
    }
}
