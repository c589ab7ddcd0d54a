/*
 * Serializable result with ret code, message, picture string, width and height.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class PicCDNBean implements Serializable {

    public int ret;
    public String pic;
    public String msg;
    public int width;
    public int height;

}
