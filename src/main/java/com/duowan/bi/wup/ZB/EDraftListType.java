/*
 * Typed constant set for draft box sub-tabs, with three members coded 0, 1 and 0x3E8. The private
 * constructor registers each instance in a static table, which the int and String convert methods
 * scan to recover the instance.
 */
package com.duowan.bi.wup.ZB;

/**
 * 草稿箱二级分栏类型
 */
public final class EDraftListType {
    /**
     * 热点草稿箱
     */
    public static final int _E_DLT_HOT = 0;

    /**
     * 最新草稿箱
     */
    public static final int _E_DLT_NEW = 1;

    /**
     * 关注草稿箱
     */
    public static final int _E_DLT_FOLLOW = 0x3E8;

    private static EDraftListType[] __values = new EDraftListType[3];
    private int __value;
    private String __T = new String();

    /**
     * 热点草稿箱
     */
    public static final EDraftListType E_DLT_HOT = new EDraftListType(0, _E_DLT_HOT, "E_DLT_HOT");

    /**
     * 最新草稿箱
     */
    public static final EDraftListType E_DLT_NEW = new EDraftListType(1, _E_DLT_NEW, "E_DLT_NEW");

    /**
     * 关注草稿箱
     */
    public static final EDraftListType E_DLT_FOLLOW = new EDraftListType(2, _E_DLT_FOLLOW, "E_DLT_FOLLOW");


    public int value() {
        return __value;
    }

    /**
     * Codes are not contiguous, so lookup scans the table instead of indexing it. convert(1000)
     * walks past codes 0 and 1 and returns E_DLT_FOLLOW at index 2, while convert(2) returns null.
     */
    public static EDraftListType convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        return null;
    }

    public static EDraftListType convert(String s) {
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

    private EDraftListType(int index, int v, String s) {
        __T = s;
        __value = v;
        __values[index] = this;
    }

}
