/*
 * Maps login types to int codes and names: each constant registers itself in a shared array slot
 * equal to its code, and the two convert methods scan that array to turn a wire int or a name back
 * into the constant, returning null when nothing matches.
 */
package com.duowan.bi.wup.ZB;

public final class EUserLoginType {
    /**
     * Must be declared before the constants, since static initializers run in text order and the
     * constructor writes into this array; its length 3 must be the highest code plus one.
     */
    private static EUserLoginType[] values = new EUserLoginType[3];
    public static final int _E_LOGIN_QQ = 0;
    public static final EUserLoginType E_LOGIN_QQ = new EUserLoginType(0, "E_LOGIN_QQ");
    public static final int _E_LOGIN_PHONE = 1;
    public static final EUserLoginType E_LOGIN_PHONE = new EUserLoginType(1, "E_LOGIN_PHONE");
    public static final int _E_LOGIN_WECHAT = 2;
    public static final EUserLoginType E_LOGIN_WECHAT = new EUserLoginType(2, "E_LOGIN_WECHAT");
    private int code;
    private String name;

    public static EUserLoginType convert(int i) {
        int i2 = 0;
        while (i2 < values.length) {
            if (values[i2].value() == i) {
                return values[i2];
            }
            i2++;
        }
        return null;
    }

    public static EUserLoginType convert(String str) {
        int i = 0;
        while (i < values.length) {
            if (values[i].toString().equals(str)) {
                return values[i];
            }
            i++;
        }
        return null;
    }

    private EUserLoginType(int i, String str) {
        this.name = new String();
        this.name = str;
        this.code = i;
        values[i] = this;
    }

    public String toString() {
        return this.name;
    }

    public int value() {
        return this.code;
    }
}
