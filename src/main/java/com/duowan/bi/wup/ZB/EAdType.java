/*
 * Typed constant set for ad sources that maps six int codes, 0 to 5, to named singleton instances.
 * Each constructor call stores the new instance in the static table at its index. convert(int) and
 * convert(String) then scan that table to turn a code or a name back into the instance.
 */
package com.duowan.bi.wup.ZB;

public final class EAdType {
    /**
     * 未知
     */
    public static final int _E_ADTYPE_NULL = 0;

    /**
     * 聚合
     */
    public static final int _E_ADTYPE_AGENT = 1;

    /**
     * 广点通
     */
    public static final int _E_ADTYPE_GUANGDIANTONG = 2;

    /**
     * 百度联盟
     */
    public static final int _E_ADTYPE_BAIDU = 3;

    /**
     * 头条
     */
    public static final int _E_ADTYPE_TOUTIAO = 4;

    /**
     * 自旋广告
     */
    public static final int _E_ADTYPE_SPIN = 5;

    /**
     * Sized to exactly six slots, one per constant below. A smaller size would throw during class
     * initialization, and a larger one would leave a null slot that convert would dereference.
     */
    private static EAdType[] __values = new EAdType[6];
    private int __value;
    private String __T = new String();

    /**
     * 未知
     */
    public static final EAdType E_ADTYPE_NULL = new EAdType(0, _E_ADTYPE_NULL, "E_ADTYPE_NULL");

    /**
     * 聚合
     */
    public static final EAdType E_ADTYPE_AGENT = new EAdType(1, _E_ADTYPE_AGENT, "E_ADTYPE_AGENT");

    /**
     * 广点通
     */
    public static final EAdType E_ADTYPE_GUANGDIANTONG = new EAdType(2, _E_ADTYPE_GUANGDIANTONG, "E_ADTYPE_GUANGDIANTONG");

    /**
     * 百度联盟
     */
    public static final EAdType E_ADTYPE_BAIDU = new EAdType(3, _E_ADTYPE_BAIDU, "E_ADTYPE_BAIDU");

    /**
     * 头条联盟
     */
    public static final EAdType E_ADTYPE_TOUTIAO = new EAdType(4, _E_ADTYPE_TOUTIAO, "E_ADTYPE_TOUTIAO");

    /**
     * 自旋广告
     */
    public static final EAdType E_ADTYPE_SPIN = new EAdType(5, _E_ADTYPE_SPIN, "E_ADTYPE_SPIN");


    public int value() {
        return __value;
    }

    public static EAdType convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        // No match, including any negative code, returns null, so callers must check the result.
        return null;
    }

    public static EAdType convert(String s) {
        for (int i = 0; i < __values.length; ++i) {
            // A null s compares false against every name, so it falls through to the null return.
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

    private EAdType(int index, int v, String s) {
        __T = s;
        __value = v;
        __values[index] = this;
    }

}
