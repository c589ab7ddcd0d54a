/*
 * Home category entry with its link, icon and app target; iconId starts at 0, and toString prints
 * only type, name, url and icon.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class MainCategory implements Serializable {
    public String name;
    public String type;
    public String url;
    public String icon;
    public int action;
    public String app_name;
    public String app_package;
    public String class_name;
    public int iconId = 0;
    @Override
    public String toString() {
        return "type:"+type
                +" name:"+name
                +" url:"+url
                +" icon:"+icon;
    }
}
