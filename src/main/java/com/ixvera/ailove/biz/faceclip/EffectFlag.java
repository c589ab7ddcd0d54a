/*
 * Bit flags for image post-processing effects (gray, colorful), combinable in one value and tested
 * with hasFlag.
 */
package com.ixvera.ailove.biz.faceclip;

// 图像后处理特效
public class EffectFlag {
    public static final EffectFlag GRAY = new EffectFlag(0x1);
    public static final EffectFlag COLORFUL = new EffectFlag(0x2);
    private int value;

    public EffectFlag(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // COLORFUL is checked before GRAY, so value 3 prints "EFFECT:COLORFUL|GRAY|", whatever the
        // constants' numeric order.
        StringBuilder builder = new StringBuilder("EFFECT:");
        if (hasFlag(COLORFUL.getValue())) {
            builder.append("COLORFUL|");
        }
        if (hasFlag(GRAY.getValue())) {
            builder.append("GRAY|");
        }
        return builder.toString();
    }

    public int getValue() {
        return value;
    }

    public boolean hasFlag(int otherValue) {
        // Any shared bit counts, so a combined value of 3 matches both 1 and 2.
        return (otherValue & this.value) != 0;
    }
}
