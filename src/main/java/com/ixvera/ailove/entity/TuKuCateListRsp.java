/*
 * Serializable response with a string list, an int code and a message.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;
import java.util.List;

public class TuKuCateListRsp implements Serializable {
    public List<String> list;
    public int code;
    public String msg;
}
