/*
 * Status code and message, plus data as a list of string lists.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;
import java.util.List;

public class CheckPoliticalRsp implements Serializable {
    public int code;
    public String msg;
    public List<List<String>> data;
}
