package com.yy.mobile.yyprotocol.core;

/**
 * An unsigned 32-bit protocol value.
 */
public class Uint32 {
    private final long mValue;

    public Uint32(int value) {
        mValue = value & 0xffffffffL;
    }

    public long longValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
