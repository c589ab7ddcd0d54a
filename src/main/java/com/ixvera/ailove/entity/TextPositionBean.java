/*
 * Serializable description of text placed on an image: corner coordinates, rotation angle, text
 * and background colors, and the text itself. A copy constructor duplicates it.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class TextPositionBean implements Serializable {
    /**
     * 文字的左上角X坐标
     */
    public int leftTopX;
    /**
     * 文字的左上角Y坐标
     */
    public int leftTopY;
    /**
     * 文字的右下角X坐标
     */
    public int rightBottomX;
    /**
     * 文字的右下角Y坐标
     */
    public int rightBottomY;

    /**
     * 旋转的角度
     */
    public int angle;
    /**
     * 文字的颜色
     */
    public String color;

    /**
     * 文字的内容
     */
    public String text;

    public String bgColor; // 背景颜色

    /**
     * Leaves every int at 0 and every string null; the public fields are assigned directly
     * afterwards.
     */
    public TextPositionBean() {
    }

    /**
     * Other must be non-null. Strings are shared references.
     */
    public TextPositionBean(TextPositionBean other) {
        this.leftTopX = other.leftTopX;
        this.leftTopY = other.leftTopY;
        this.rightBottomX = other.rightBottomX;
        this.rightBottomY = other.rightBottomY;
        this.angle = other.angle;
        this.color = other.color;
        this.text = other.text;
        this.bgColor = other.bgColor;
    }
}
