/*
 * Plain mutable holder for an overlay's rotation, x and y offset and x and y scale, all floats
 * that default to zero.
 */
package com.ixvera.flowimage.data;

/**
 *
 * 叠加参数信息
 *
 */
public class OverlayInfo {
    public float rotate;
    public float xOffset;
    public float yOffset;
    public float xScale;
    public float yScale;
}
