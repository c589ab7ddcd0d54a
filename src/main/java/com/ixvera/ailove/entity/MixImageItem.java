/*
 * Serializable description of one image layer: an id, a type flag, a resource id, a URL, and a
 * width and height.
 */
package com.ixvera.ailove.entity;

import com.ixvera.ailove.utils.DensityUtil3;

import java.io.Serializable;

public class MixImageItem implements Serializable {
    public static final int TYPE_RES_ID = 1, TYPE_URL = 0;
    /**
     * Both are computed once at class initialization from the same dpToPx(120.0F) call, so they
     * hold equal values.
     */
    public static final int DEFAULT_STICKER_WIDTH = DensityUtil3.dpToPx(120.0F), DEFAULT_STICKER_HEIGHT = DensityUtil3.dpToPx(120.0F);
    public int id;
    public int type;
    public int resId;
    public String url;
    public int width;
    public int height;
}
