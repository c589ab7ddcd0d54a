/*
 * Typed constant set for gender with two members, EG_MALE coded 0 and EG_FEMALE coded 1. The
 * private constructor records each in a static table that the convert methods scan to map codes or
 * names back to instances.
 */
package com.duowan.bi.wup.ZB;

/**
 * 性别类型
 */
public final class EGender {
    /**
     * 男
     */
    public static final int _EG_MALE = 0;

    /**
     * 女
     */
    public static final int _EG_FEMALE = 1;

    private static EGender[] __values = new EGender[2];
    private int __value;
    private String __T = new String();

    /**
     * 男
     */
    public static final EGender EG_MALE = new EGender(0, _EG_MALE, "EG_MALE");

    /**
     * 女
     */
    public static final EGender EG_FEMALE = new EGender(1, _EG_FEMALE, "EG_FEMALE");


    public int value() {
        return __value;
    }

    /**
     * Any code other than 0 or 1 yields null instead of a default member.
     */
    public static EGender convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        return null;
    }

    public static EGender convert(String s) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].toString().equals(s)) {
                return __values[i];
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Returns the constant's name, which is the key that convert(String) accepts.
        return __T;
    }

    private EGender(int index, int v, String s) {
        __T = s;
        __value = v;
        __values[index] = this;
    }

}
