package com.yy.mobile.file;

/**
 * External storage is not mounted, or the data directory cannot be made on it.
 */
public class NoExternalStorageException extends FileRequestException {
}
