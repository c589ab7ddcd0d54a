/*
 * Status code, message and a list of hot search strings.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HotSearchRsp implements Serializable {

    public int code;
    public String msg;
    public ArrayList<String> list;
}
