/*
 * Status, url and name for an H5 material editor, plus H5Share data.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class MaterialEditH5Rsp implements Serializable {
    public int code;
    public String msg;
    public String url;
    public String name;
    public H5Share data;
}
