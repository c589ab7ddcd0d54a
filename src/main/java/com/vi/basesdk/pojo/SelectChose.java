/*
 * Serializable option record kept by @Keep, holding four public strings, a length and nested
 * FaceBlendInfo.
 */
package com.vi.basesdk.pojo;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SelectChose implements Serializable {

    public String attach_zip;
    public String img;
    public String text;
    public String value;
    public int length;

    public FaceBlendInfo face_info;

}
