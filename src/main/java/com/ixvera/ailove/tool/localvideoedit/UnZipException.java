/*
 * Checked exception for a failed unpack. It carries a user-facing message alongside the underlying
 * cause.
 */
package com.ixvera.ailove.tool.localvideoedit;

import android.text.TextUtils;

/**
 * 解压异常
 */
public class UnZipException extends Exception {

    private String uiTips;

    public UnZipException(String uiTips, Throwable cause) {
        // With only a cause, the detail message becomes the cause's toString, so toString gives
        // "tips,UnZipException: <cause>".
        super(cause);
        this.uiTips = uiTips;
    }

    @Override
    public String toString() {
        String msg = super.toString();
        if (!TextUtils.isEmpty(uiTips)) {
            msg = uiTips + "," + msg;
        }
        return msg;
    }
}
