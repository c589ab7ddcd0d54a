/*
 * One user of a material: uId, icon, nickname, create_time as text, and sTitleUrl.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class MaterialUser implements Serializable {
    public String uId;
    public String sIcon;
    public String sNickname;
    public String create_time;
    public String sTitleUrl;
}
