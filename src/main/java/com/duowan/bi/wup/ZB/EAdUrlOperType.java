/*
 * Typed constant set for what clicking an ad does, with two members coded 1 and 2. Instances
 * register themselves in a shared static table through the private constructor. The convert
 * methods search that table by code or by name.
 */
package com.duowan.bi.wup.ZB;

/**
 * 点击广告的操作类型
 */
public final class EAdUrlOperType {
    /**
     * 跳转到URL
     */
    public static final int _E_ADURL_JUMP = 1;

    /**
     * 直接下载应用
     */
    public static final int _E_ADURL_DOWNLOAD = 2;

    private static EAdUrlOperType[] __values = new EAdUrlOperType[2];
    private int __value;
    private String __T = new String();

    /**
     * 跳转到URL
     */
    public static final EAdUrlOperType E_ADURL_JUMP = new EAdUrlOperType(0, _E_ADURL_JUMP, "E_ADURL_JUMP");

    /**
     * 直接下载应用
     */
    public static final EAdUrlOperType E_ADURL_DOWNLOAD = new EAdUrlOperType(1, _E_ADURL_DOWNLOAD, "E_ADURL_DOWNLOAD");


    public int value() {
        return __value;
    }

    public static EAdUrlOperType convert(int value) {
        // Linear scan comparing stored codes, not indices: convert(2) checks index 0 (code 1),
        // then index 1 (code 2), and returns E_ADURL_DOWNLOAD.
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        return null;
    }

    public static EAdUrlOperType convert(String s) {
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

    private EAdUrlOperType(int index, int v, String s) {
        __T = s;
        __value = v;
        __values[index] = this;
    }

}
