package com.yy.mobile.yyprotocol.core;

import java.nio.charset.StandardCharsets;

/**
 * Reads what Pack wrote, in the same order. Reading past the end throws
 * ArrayIndexOutOfBoundsException.
 */
public class Unpack {
    private final byte[] bytes;
    private int position;

    public Unpack(byte[] bytes) {
        this.bytes = bytes;
    }

    public Uint32 popUint32() {
        return new Uint32((int) popLittleEndian(4));
    }

    public Uint64 popUint64() {
        return new Uint64(popLittleEndian(8));
    }

    public String popString() {
        int length = (int) popLittleEndian(2);
        if (position + length > bytes.length) {
            throw new ArrayIndexOutOfBoundsException(position + length);
        }
        String value = new String(bytes, position, length, StandardCharsets.UTF_8);
        position += length;
        return value;
    }

    private long popLittleEndian(int width) {
        long value = 0;
        for (int i = 0; i < width; i++) {
            value |= (bytes[position++] & 0xffL) << (8 * i);
        }
        return value;
    }
}
