/*
 * Home data made of banners and categories; toString prints each list through its elements' own
 * toString, with a newline between the two lists.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MainRsp implements Serializable {
    public ArrayList<MainBanner> banner;
    public ArrayList<MainCategory> category;

    @Override
    public String toString() {
        return "banner:"+banner
                +"\ncategory:"+category;
    }
}
