/*
 * Typed constant set for ad positions with a single member. Each instance pairs an int code with
 * its name, and the private constructor records it in a static table that both convert lookups
 * scan. The table is declared before the constant, so it already exists when the constant's
 * initializer runs.
 */
package com.duowan.bi.wup.ZB;

/**
 * 广告位置
 */
public final class EAdPosition {
    /**
     * 动态列表
     */
    public static final int _E_ADPOSITION_MOMENT_LIST = 1;

    private static EAdPosition[] __values = new EAdPosition[1];
    private int __value;
    private String __T = new String();

    /**
     * 动态列表页面广告位置
     */
    public static final EAdPosition E_ADPOSITION_MOMENT_LIST = new EAdPosition(0, _E_ADPOSITION_MOMENT_LIST, "E_ADPOSITION_MOMENT_LIST");


    public int value() {
        return __value;
    }

    public static EAdPosition convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        // Unknown codes return null rather than throwing an exception.
        return null;
    }

    public static EAdPosition convert(String s) {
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

    private EAdPosition(int index, int v, String s) {
        __T = s;
        __value = v;
        __values[index] = this;
    }

}
