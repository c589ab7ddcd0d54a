/*
 * Typed constant set for blacklist levels, holding five members whose codes are 0 and the powers
 * of two 1, 2, 4 and 8. The private constructor files each instance in a static table by index.
 * The convert methods look instances up by exact code or by name.
 */
package com.duowan.bi.wup.ZB;

/**
 *  黑名单等级
 */
public final class EBlackLevel {
    /**
     * 正常
     */
    public static final int _E_BLACK_NORMAL = 0;

    /**
     * 全黑名单
     */
    public static final int _E_BLACK_ALL = 1;

    /**
     * 草稿黑名单
     */
    public static final int _E_BLACK_DRAFT = 2;

    /**
     * 评论黑名单
     */
    public static final int _E_BLACK_COMMENT = 4;

    /**
     * 个人信息黑名单
     */
    public static final int _E_BLACK_USERINFO = 8;

    private static EBlackLevel[] __values = new EBlackLevel[5];
    private int __value;
    private String __T = new String();

    /**
     * 正常
     */
    public static final EBlackLevel E_BLACK_NORMAL = new EBlackLevel(0, _E_BLACK_NORMAL, "E_BLACK_NORMAL");

    /**
     * 全黑名单
     */
    public static final EBlackLevel E_BLACK_ALL = new EBlackLevel(1, _E_BLACK_ALL, "E_BLACK_ALL");

    /**
     * 草稿黑名单
     */
    public static final EBlackLevel E_BLACK_DRAFT = new EBlackLevel(2, _E_BLACK_DRAFT, "E_BLACK_DRAFT");

    /**
     * 评论黑名单
     */
    public static final EBlackLevel E_BLACK_COMMENT = new EBlackLevel(3, _E_BLACK_COMMENT, "E_BLACK_COMMENT");

    /**
     * 用户信息黑名单
     */
    public static final EBlackLevel E_BLACK_USERINFO = new EBlackLevel(4, _E_BLACK_USERINFO, "E_BLACK_USERINFO");


    public int value() {
        return __value;
    }

    /**
     * Matches a single code only: a combined value such as 2 | 4 = 6 is not in the table and
     * returns null, so a sum of levels cannot be converted into one instance.
     */
    public static EBlackLevel convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        return null;
    }

    public static EBlackLevel convert(String s) {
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

    /**
     * Index and code differ from the third member on: E_BLACK_COMMENT sits at index 3 but carries
     * code 4.
     */
    private EBlackLevel(int index, int v, String s) {
        __T = s;
        __value = v;
        __values[index] = this;
    }

}
