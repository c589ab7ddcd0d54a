package com.yy.mobile.file;

/**
 * The bytes a file request produced.
 */
public interface FileResponseData {
    byte[] getData();
}
