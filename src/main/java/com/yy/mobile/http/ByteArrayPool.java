package com.yy.mobile.http;

/**
 * Hands out byte buffers for reading whole responses and files.
 */
public class ByteArrayPool {
    private final int mSizeLimit;

    public ByteArrayPool(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }

    /** A buffer of exactly len bytes. */
    public byte[] getBuf(int len) {
        return new byte[len];
    }
}
