/*
 * Serializable data holder with no behavior, carrying a result code and message plus string and
 * integer fields that describe an uploaded video.
 */
package com.ixvera.ailove.utils.social;

import java.io.Serializable;

public class VideoUploadResultBean implements Serializable {
    public int ret;
    public String msg;
    public String pic;
    public String minpic;
    public String video;
    public String dynamic_pic;
    public String blur_pic;
    public String custom_cover;
    public int width;
    public int height;
    public int duration;
    public int size;
    public String md5;
}
