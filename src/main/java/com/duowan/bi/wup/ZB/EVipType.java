/*
 * VIP-period enumeration: each constant receives a zero-based slot and stores slot plus one as its
 * code, so the codes run 1 to 3 and match the underscore-prefixed int constants.
 */
package com.duowan.bi.wup.ZB;

public final class EVipType {
    private static EVipType[] values = new EVipType[3];
    public static final int _EVIP_MONTH = 1;
    public static final EVipType EVIP_MONTH = new EVipType(0, "EVIP_MONTH");
    public static final int _EVIP_QUARTER = 2;
    public static final EVipType EVIP_QUARTER = new EVipType(1, "EVIP_QUARTER");
    public static final int _EVIP_YEAR = 3;
    public static final EVipType EVIP_YEAR = new EVipType(2, "EVIP_YEAR");
    private int code;
    private String name;

    public static EVipType convert(int i) {
        int i2 = 0;
        while (i2 < values.length) {
            if (values[i2].value() == i) {
                return values[i2];
            }
            i2++;
        }
        // convert(0) reaches here and returns null, because no constant carries code 0.
        return null;
    }

    public static EVipType convert(String str) {
        int i = 0;
        while (i < values.length) {
            if (values[i].toString().equals(str)) {
                return values[i];
            }
            i++;
        }
        return null;
    }

    private EVipType(int i, String str) {
        this.name = new String();
        this.name = str;
        // Slot 2 becomes code 3 for EVIP_YEAR; changing this offset would put value() out of step
        // with the int constants above.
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
