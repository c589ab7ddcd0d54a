package com.yy.mobile.file;

public class FileNotFoundException extends FileRequestException {

    public FileNotFoundException(String message) {
        super(message);
    }
}
