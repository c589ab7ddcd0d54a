package com.yy.mobile.yyprotocol.core;

/**
 * The packed bytes of a protocol message: a ByteStringable writes into it and reads back from it.
 */
public class ByteString {

    private byte[] bytes = new byte[0];

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
