/*
 * Typed constant set for draft states coded -1, 0 and 1. The private constructor stores each
 * instance at a table index that differs from its code. convert walks that table by code or by
 * name and returns null on a miss.
 */
package com.duowan.bi.wup.ZB;

/**
 * 草稿状态
 */
public final class EDraftState {
    /**
     * 默认普通
     */
    public static final int _E_DFT_NORMAL = 0;

    /**
     * 草稿选中
     */
    public static final int _E_DFT_SELECT = 1;

    /**
     * 删除
     */
    public static final int _E_DFT_DELET = -1;

    private static EDraftState[] __values = new EDraftState[3];
    private int __value;
    private String __T = new String();

    /**
     * 草稿删除
     */
    public static final EDraftState E_DFT_DELET = new EDraftState(0, _E_DFT_DELET, "E_DFT_DELET");

    /**
     * 默认普通
     */
    public static final EDraftState E_DFT_NORMAL = new EDraftState(1, _E_DFT_NORMAL, "E_DFT_NORMAL");

    /**
     *  草稿选中
     */
    public static final EDraftState E_DFT_SELECT = new EDraftState(2, _E_DFT_SELECT, "E_DFT_SELECT");


    public int value() {
        return __value;
    }

    public static EDraftState convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        return null;
    }

    public static EDraftState convert(String s) {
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
     * The index argument is only the table slot. E_DFT_DELET takes slot 0 with code -1, so
     * convert(0) skips it and returns E_DFT_NORMAL from slot 1.
     */
    private EDraftState(int index, int v, String s) {
        __T = s;
        __value = v;
        __values[index] = this;
    }

}
