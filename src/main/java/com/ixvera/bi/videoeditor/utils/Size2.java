/*
 * An immutable width and height pair that compares by value and prints as WIDTHxHEIGHT, so it can
 * serve as a hash key.
 */
package com.ixvera.bi.videoeditor.utils;

/**
 * 表示图片,视频的尺寸
 */
public final class Size2 {

    private final int width;
    private final int height;

    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int hashCode() {
        // Rotates width by 16 bits before XOR with height, so 1920x1080 gives 125829120 XOR 1080,
        // which is 125830200, and differs from 1080x1920.
        return height ^ ((width << 16) | (width >>> 16));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof Size2) {
            Size2 other = (Size2) obj;
            return width == other.width && height == other.height;
        }
        return false;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

}
