/*
 * Gson-mapped, serializable image record; the SerializedName tags bind snake_case JSON keys, and
 * the other fields bind by their own names. MaterialLibPicLayout displays the img_resize URL.
 */
package com.ixvera.ailove.materiallibrary.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TuKuDetail implements Serializable {
    @SerializedName("create_time")
    public String createtime;
    @SerializedName("img_resize")
    public String img_resize;
    @SerializedName("img_original")
    public String img_original;
    public int sId;
    public String tag;
    public String type;
    public int status;
    @SerializedName("img_original_width")
    public int img_original_width;
    @SerializedName("img_original_height")
    public int img_original_height;
}
