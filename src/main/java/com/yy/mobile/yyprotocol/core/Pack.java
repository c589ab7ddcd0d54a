package com.yy.mobile.yyprotocol.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes protocol fields in little-endian order: integers in their width, strings as a uint16
 * byte length followed by their UTF-8 bytes.
 */
public class Pack {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public Pack push(Uint32 value) {
        return pushLittleEndian(value.longValue(), 4);
    }

    public Pack push(Uint64 value) {
        return pushLittleEndian(value.longValue(), 8);
    }

    public Pack push(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        pushLittleEndian(bytes.length, 2);
        out.write(bytes, 0, bytes.length);
        return this;
    }

    public byte[] toBytes() {
        return out.toByteArray();
    }

    private Pack pushLittleEndian(long value, int width) {
        for (int i = 0; i < width; i++) {
            out.write((int) (value >>> (8 * i)) & 0xff);
        }
        return this;
    }
}
