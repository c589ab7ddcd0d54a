package com.ixvera.ailove.tool.bean;

import java.io.Serializable;

/**
 * One element of a user-made material, sent to the server as JSON: a clipped picture area or a
 * text box, with its bounds ("left,top,right,bottom" in picture pixels), colours and tilt.
 */
public class CustomMaterialInfo implements Serializable {
    public static final int TYPE_IMG = 1;
    public static final int TYPE_TEXT = 2;

    public int type;
    public String position;
    public String bgcolor;
    public String color;
    public int tilt;
}
