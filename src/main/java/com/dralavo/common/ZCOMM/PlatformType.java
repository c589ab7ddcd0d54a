/*
 * Closed set of three platform constants with values 1 to 3, each stored one slot lower in the
 * shared array; toString returns the name.
 */
package com.dralavo.common.ZCOMM;

/**
 * 平台ID 1:qq 2:wechat
 */
public final class PlatformType {

    private String name;
    private int value;
    /**
     * Length 3 must cover every index passed to the constructor, since a larger index would throw
     * during class initialisation.
     */
    private static PlatformType[] instances = new PlatformType[3];
    public static final PlatformType QQ = new PlatformType(0, 1, "E_PF_QQ");
    public static final PlatformType WE_CHAT = new PlatformType(1, 2, "E_PF_WeChat");
    public static final PlatformType WEIBO = new PlatformType(2, 3, "E_PF_WEIBO");

    private PlatformType(int index, int value, String name) {
        this.name = new String();
        this.name = name;
        this.value = value;
        instances[index] = this;
    }

    public String toString() {
        return this.name;
    }

}
