/*
 * Serializable record of one photo: id, type, tag, two image strings, creation time, original size
 * and status.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class PhotoSubDetailUnit implements Serializable {

    public int sId;
    public String type;
    public String tag;
    public String img_original;
    public String img_resize;
    public String createtime;
    public int img_original_height;
    public int img_original_width;
    public int status;
}
