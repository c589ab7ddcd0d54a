/*
 * Typed constant set for platform switches, with three members coded 0, 1 and 2. Each constructor
 * call puts the instance into a static table at its index, and convert resolves a code or a name
 * against that table.
 */
package com.duowan.bi.wup.ZB;

/**
 * 平台开关
 */
public final class ELaunch {
    /**
     * 无开关
     */
    public static final int _EL_NOTHING = 0;

    /**
     * 审核版本
     */
    public static final int _EL_AUDIT_VERSION = 1;

    /**
     * 强绑手机
     */
    public static final int _EL_FORCE_BIND_MOBILE = 2;

    private static ELaunch[] __values = new ELaunch[3];
    private int __value;
    private String __T = new String();

    /**
     * 无开关
     */
    public static final ELaunch EL_NOTHING = new ELaunch(0, _EL_NOTHING, "EL_NOTHING");

    /**
     * 审核版本
     */
    public static final ELaunch EL_AUDIT_VERSION = new ELaunch(1, _EL_AUDIT_VERSION, "EL_AUDIT_VERSION");

    /**
     * 强绑手机
     */
    public static final ELaunch EL_FORCE_BIND_MOBILE = new ELaunch(2, _EL_FORCE_BIND_MOBILE, "EL_FORCE_BIND_MOBILE");


    public int value() {
        return __value;
    }

    /**
     * Returns the shared instance, so callers may compare results with ==. For example, convert(1)
     * == EL_AUDIT_VERSION holds, and unknown codes give null.
     */
    public static ELaunch convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        return null;
    }

    public static ELaunch convert(String s) {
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

    private ELaunch(int index, int v, String s) {
        __T = s;
        __value = v;
        // The slot index matches the code here, but convert ignores the index and compares codes.
        __values[index] = this;
    }

}
