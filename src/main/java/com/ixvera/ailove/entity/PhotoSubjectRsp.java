/*
 * Serializable response carrying an int code, a message and a list of strings.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;
import java.util.List;

public class PhotoSubjectRsp implements Serializable {
    public int code;
    public List<String> list;
    public String msg;
}
