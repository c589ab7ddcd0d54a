/*
 * Outcome of a download: res starts false, so a result reads as failed until it is set true.
 * toString prints an unset file or exception as null.
 */
package com.ixvera.ailove.entity;

import java.io.File;
import java.io.Serializable;

public class DownloadResult implements Serializable {
    public boolean res = false;
    public File file;
    public Exception exception;

    @Override
    public String toString() {
        return "res:" + res
                + " file:" + file
                + " exception:" + exception;
    }
}
