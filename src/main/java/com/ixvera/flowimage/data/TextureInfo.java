/*
 * Plain mutable holder describing a texture's id, width, height, target and format, all ints that
 * default to zero.
 */
package com.ixvera.flowimage.data;

public class TextureInfo {
    public int textureID;
    public int width;
    public int height;
    public int target;
    public int format;
}
