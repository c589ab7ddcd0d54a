/*
 * Result of an image request: status, key, urls, size and an images array; display starts as
 * "normal".
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class GetImageRsp implements Serializable {
    public int code;
    public String msg;

    public String key;
    public String url;
    public String screenshot;
    public String display = "normal";
    public String shareurl;
    public int width;
    public int height;

    public String name;

    public String[] images;

    @Override
    public String toString() {
        // toString covers only code, msg, key and url.
        return "code:" + code
                + " msg:" + msg
                + " key:" + key
                + " url" + url;
    }
}
