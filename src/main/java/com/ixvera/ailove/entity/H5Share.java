/*
 * Title, content and image for sharing an H5 page.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class H5Share implements Serializable {
    public String title;
    public String content;
    public String img;
}
