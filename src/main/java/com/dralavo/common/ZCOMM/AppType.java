/*
 * Closed set of nine application constants, each holding a numeric value and a name that toString
 * returns; the private constructor files each one into a shared array at its index.
 */
package com.dralavo.common.ZCOMM;

public final class AppType {

    private String name;
    private int value;
    private static AppType[] instances = new AppType[9];
    public static final AppType ZB = new AppType(0, 1, "E_APP_ZB");
    public static final AppType VZM = new AppType(1, 2, "E_APP_VZM");
    public static final AppType BD = new AppType(2, 3, "E_APP_BD");
    public static final AppType JS = new AppType(3, 4, "E_APP_JS");
    public static final AppType SB = new AppType(4, 5, "E_APP_SB");
    public static final AppType CAT = new AppType(5, 6, "E_APP_CAT");
    public static final AppType MY = new AppType(6, 7, "E_APP_MY");
    public static final AppType AGED_HZ = new AppType(7, 8, "E_APP_AGED_HZ");
    /**
     * The stored value 12 differs from slot 8, because value and array index are independent.
     */
    public static final AppType VFLY = new AppType(8, 12, "E_APP_VFLY");

    private AppType(int index, int value, String name) {
        this.name = new String();
        this.name = name;
        this.value = value;
        instances[index] = this;
    }

    public String toString() {
        return this.name;
    }
}
