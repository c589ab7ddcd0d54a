/*
 * Holds a title, content text and url for a share action.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class AboutShareRsp implements Serializable {
    public String title;
    public String content;
    public String url;
}
