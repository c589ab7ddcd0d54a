/*
 * Closed set of eight push platform constants, with values 1 to 8 and slots 0 to 7; toString
 * returns the name, and each constant registers itself in the shared array as it is built.
 */
package com.dralavo.common.ZCOMM;

public final class PushPlatformType {

    private String name;
    private int value;
    /**
     * Declared before the constants because static fields initialise in textual order; placed
     * after them, it would be null when the constructors store into it.
     */
    private static PushPlatformType[] instances = new PushPlatformType[8];
    public static final PushPlatformType IOS = new PushPlatformType(0, 1, "E_PUSH_PLAT_IOS");
    public static final PushPlatformType BAIDU = new PushPlatformType(1, 2, "E_PUSH_PLAT_BAIDU");
    public static final PushPlatformType MI = new PushPlatformType(2, 3, "E_PUSH_PLAT_MI");
    public static final PushPlatformType UMENG = new PushPlatformType(3, 4, "E_PUSH_PLAT_UMENG");
    public static final PushPlatformType HW = new PushPlatformType(4, 5, "E_PUSH_PLAT_HW");
    public static final PushPlatformType GOOGLE = new PushPlatformType(5, 6, "E_PUSH_PLAT_GOOGLE");
    public static final PushPlatformType OPPO = new PushPlatformType(6, 7, "E_PUSH_PLAT_OPPO");
    public static final PushPlatformType VIVO = new PushPlatformType(7, 8, "E_PUSH_PLAT_VIVO");

    private PushPlatformType(int index, int value, String name) {
        this.name = new String();
        this.name = name;
        this.value = value;
        instances[index] = this;
    }

    public String toString() {
        return this.name;
    }
}
