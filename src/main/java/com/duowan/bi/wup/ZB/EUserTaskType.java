/*
 * Task-type enumeration whose codes start at 1: each constant is built with a zero-based slot
 * index, stores index plus one as its code, and fills that slot of a shared array that convert
 * scans by code or by name.
 */
package com.duowan.bi.wup.ZB;

public final class EUserTaskType {
    /**
     * Declared ahead of the constants so it exists when their constructors run; the eight slots 0
     * to 7 are each filled exactly once, so the scans in convert never reach a null entry.
     */
    private static EUserTaskType[] values = new EUserTaskType[8];
    public static final int _EUSERTASKTYPE_DRAFT = 4;
    /**
     * Slot 3 yields code 4, matching _EUSERTASKTYPE_DRAFT; the constants appear here out of slot
     * order, but the array is ordered by slot, so the scans start with EUSERTASKTYPE_SIGNIN.
     */
    public static final EUserTaskType EUSERTASKTYPE_DRAFT = new EUserTaskType(3, "EUSERTASKTYPE_DRAFT");
    public static final int _EUSERTASKTYPE_FAVOR = 5;
    public static final EUserTaskType EUSERTASKTYPE_FAVOR = new EUserTaskType(4, "EUSERTASKTYPE_FAVOR");
    public static final int _EUSERTASKTYPE_GET_MSG = 8;
    public static final EUserTaskType EUSERTASKTYPE_GET_MSG = new EUserTaskType(7, "EUSERTASKTYPE_GET_MSG");
    public static final int _EUSERTASKTYPE_SHARE = 2;
    public static final EUserTaskType EUSERTASKTYPE_SHARE = new EUserTaskType(1, "EUSERTASKTYPE_SHARE");
    public static final int _EUSERTASKTYPE_SHARE_STICKER = 7;
    public static final EUserTaskType EUSERTASKTYPE_SHARE_STICKER = new EUserTaskType(6, "EUSERTASKTYPE_SHARE_STICKER");
    public static final int _EUSERTASKTYPE_SIGNIN = 1;
    public static final EUserTaskType EUSERTASKTYPE_SIGNIN = new EUserTaskType(0, "EUSERTASKTYPE_SIGNIN");
    public static final int _EUSERTASKTYPE_USERINFO = 6;
    public static final EUserTaskType EUSERTASKTYPE_USERINFO = new EUserTaskType(5, "EUSERTASKTYPE_USERINFO");
    public static final int _EUSERTASKTYPE_USE_ZB = 3;
    public static final EUserTaskType EUSERTASKTYPE_USE_ZB = new EUserTaskType(2, "EUSERTASKTYPE_USE_ZB");
    private int code;
    private String name;

    public static EUserTaskType convert(int i) {
        int i2 = 0;
        while (i2 < values.length) {
            if (values[i2].value() == i) {
                return values[i2];
            }
            i2++;
        }
        // Code 0 or anything above 8 matches no entry and returns null.
        return null;
    }

    public static EUserTaskType convert(String str) {
        int i = 0;
        while (i < values.length) {
            if (values[i].toString().equals(str)) {
                return values[i];
            }
            i++;
        }
        return null;
    }

    private EUserTaskType(int i, String str) {
        this.name = new String();
        this.name = str;
        this.code = i + 1;
        values[i] = this;
    }

    public String toString() {
        return this.name;
    }

    public int value() {
        return this.code;
    }
}
