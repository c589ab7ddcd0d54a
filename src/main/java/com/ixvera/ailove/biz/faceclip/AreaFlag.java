/*
 * Bit flags naming crop regions (face, head); an instance may combine bits and is tested with
 * hasFlag.
 */
package com.ixvera.ailove.biz.faceclip;

// 裁剪区域标识
public class AreaFlag {
    public static final AreaFlag FACE = new AreaFlag(0x1);// 人脸
    public static final AreaFlag HEAD = new AreaFlag(0x2);// 头像
    private int value;

    public AreaFlag(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // For example, value 3 prints "AREA:FACE|HEAD|" and value 0 prints "AREA:".
        StringBuilder builder = new StringBuilder("AREA:");
        if (hasFlag(FACE.getValue())) {
            builder.append("FACE|");
        }
        if (hasFlag(HEAD.getValue())) {
            builder.append("HEAD|");
        }
        return builder.toString();
    }

    public int getValue() {
        return value;
    }

    public boolean hasFlag(int otherValue) {
        // True if any bit is shared, so new AreaFlag(3).hasFlag(1) is true.
        return (otherValue & this.value) != 0;
    }
}
