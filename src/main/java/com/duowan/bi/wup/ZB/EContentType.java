/*
 * Typed constant set for content kinds, with image coded 1 and video coded 2. Construction fills a
 * static lookup table, and convert resolves a code or a name back to the shared instance,
 * returning null when nothing matches.
 */
package com.duowan.bi.wup.ZB;

/**
 * 内容类型
 */
public final class EContentType {
    /**
     * 图片
     */
    public static final int _E_CONTENT_IMAGE = 1;

    /**
     * 视频
     */
    public static final int _E_CONTENT_VIDEO = 2;

    /**
     * Must be declared before the constants. Static fields initialize top to bottom, so a later
     * declaration would leave it null when the constructors write into it.
     */
    private static EContentType[] __values = new EContentType[2];
    private int __value;
    private String __T = new String();

    /**
     * 图片
     */
    public static final EContentType E_CONTENT_IMAGE = new EContentType(0, _E_CONTENT_IMAGE, "E_CONTENT_IMAGE");

    /**
     * 视频
     */
    public static final EContentType E_CONTENT_VIDEO = new EContentType(1, _E_CONTENT_VIDEO, "E_CONTENT_VIDEO");


    public int value() {
        return __value;
    }

    public static EContentType convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        return null;
    }

    public static EContentType convert(String s) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].toString().equals(s)) {
                return __values[i];
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return __T;
    }

    private EContentType(int index, int v, String s) {
        __T = s;
        __value = v;
        __values[index] = this;
    }

}
