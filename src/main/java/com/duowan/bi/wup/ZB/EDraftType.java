/*
 * Typed constant set for draft box kinds, with five members coded 0 through 4. Instances are
 * created once during class initialization. Each one places itself in a static table that the
 * convert methods search by code or by name.
 */
package com.duowan.bi.wup.ZB;

/**
 *  草稿箱类型
  */
public final class EDraftType {
    /**
     * 默认类型
     */
    public static final int _E_DFT_DEFAULT = 0;

    /**
     * 吧类型
     */
    public static final int _E_DFT_BAR = 1;

    /**
     * 广告类型
     */
    public static final int _E_DFT_AD = 2;

    /**
     * 资讯类型
     */
    public static final int _E_DFT_NEWS = 3;

    /**
     * 主题神器
     */
    public static final int _E_DFT_STICKER = 4;

    /**
     * Its length drives both convert loops. Adding a member means growing this array and giving
     * the new constructor call the next free index. Reusing an index would overwrite an earlier
     * member and hide it from lookup.
     */
    private static EDraftType[] __values = new EDraftType[5];
    private int __value;
    private String __T = new String();

    /**
     * 默认类型
     */
    public static final EDraftType E_DFT_DEFAULT = new EDraftType(0, _E_DFT_DEFAULT, "E_DFT_DEFAULT");

    /**
     * 吧类型
     */
    public static final EDraftType E_DFT_BAR = new EDraftType(1, _E_DFT_BAR, "E_DFT_BAR");

    /**
     * 广告类型
     */
    public static final EDraftType E_DFT_AD = new EDraftType(2, _E_DFT_AD, "E_DFT_AD");

    /**
     * 资讯类型
     */
    public static final EDraftType E_DFT_NEWS = new EDraftType(3, _E_DFT_NEWS, "E_DFT_NEWS");

    /**
     * 主题神器
     */
    public static final EDraftType E_DFT_STICKER = new EDraftType(4, _E_DFT_STICKER, "E_DFT_STICKER");


    public int value() {
        return __value;
    }

    public static EDraftType convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        // Codes outside 0 to 4 return null.
        return null;
    }

    public static EDraftType convert(String s) {
        // The name match is exact and case-sensitive, through String.equals.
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

    private EDraftType(int index, int v, String s) {
        __T = s;
        __value = v;
        __values[index] = this;
    }

}
