/*
 * Serializable result carrying an integer code, a list of strings and a message that starts as
 * empty.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoTextUploadEditResult implements Serializable {

    /**
     * 错误码
     */
    public int code;
    public ArrayList<String> data;
    /**
     * 错误描述
     */
    public String msg = "";
}
