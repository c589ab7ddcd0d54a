package com.yy.mobile.yyprotocol.core;

/**
 * An unsigned 64-bit protocol value.
 */
public class Uint64 {
    private final long mValue;

    public Uint64(long value) {
        mValue = value;
    }

    public long longValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return Long.toUnsignedString(mValue);
    }

    public static Uint64 toUInt(long value) {
        return new Uint64(value);
    }
}
