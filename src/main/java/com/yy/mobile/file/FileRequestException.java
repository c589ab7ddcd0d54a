package com.yy.mobile.file;

/**
 * Why a file request failed.
 */
public class FileRequestException extends Exception {

    public FileRequestException() {
    }

    public FileRequestException(String message) {
        super(message);
    }

    public FileRequestException(Throwable cause) {
        super(cause);
    }
}
