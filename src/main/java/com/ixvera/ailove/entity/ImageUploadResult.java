/*
 * Upload outcome: res starts false and msg empty, while ret, pic and the size fields come from the
 * upload reply.
 */
package com.ixvera.ailove.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class ImageUploadResult implements Serializable {
    public boolean res = false;
    public String msg = "";
    public Exception exception;

    public int ret;
    public String pic;
    public int width;
    public int height;

    /**
     * Returns pic only when it has text; both null and "" give null.
     */
    public String getOriginalUrl() {
        if (!TextUtils.isEmpty(pic)) {
            return pic;
        }

        return null;
    }

    @Override
    public String toString() {
        return " width:" + width
                + " height:" + height
                + " exception:" + exception
                + " pic:" + pic
                + " ret:" + ret
                + " msg:" + msg;
    }
}
