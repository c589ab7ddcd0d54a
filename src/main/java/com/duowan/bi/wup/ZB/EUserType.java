/*
 * User-type enumeration with codes 0 and 1; each constant uses its code as its own array slot, and
 * convert looks a constant up by code or by name, returning null when nothing matches.
 */
package com.duowan.bi.wup.ZB;

public final class EUserType {
    /**
     * Declared before the constants because their constructors write into it during static
     * initialization.
     */
    private static EUserType[] values = new EUserType[2];
    public static final int _E_USER_DEFAULT = 0;
    public static final EUserType E_USER_DEFAULT = new EUserType(0, "E_USER_DEFAULT");
    public static final int _E_USER_VIP = 1;
    public static final EUserType E_USER_VIP = new EUserType(1, "E_USER_VIP");
    private int code;
    private String name;

    public static EUserType convert(int i) {
        int i2 = 0;
        while (i2 < values.length) {
            if (values[i2].value() == i) {
                return values[i2];
            }
            i2++;
        }
        return null;
    }

    public static EUserType convert(String str) {
        int i = 0;
        while (i < values.length) {
            if (values[i].toString().equals(str)) {
                return values[i];
            }
            i++;
        }
        // A null name also ends here, because equals on each stored name is false for null.
        return null;
    }

    private EUserType(int i, String str) {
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
