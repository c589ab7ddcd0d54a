/*
 * Home banner data, including a converter from SelectedDraft tags.
 */
package com.ixvera.ailove.entity;

import com.duowan.bi.wup.ZB.SelectedDraft;

import java.io.Serializable;
import java.util.ArrayList;

public class MainBanner implements Serializable {
    public String text;
    public String url;
    public String img;
    public int action;
    public String app_name;
    public String app_package;
    public String class_name;

    /**
     * Returns null for a null or empty list, not an empty list. Null entries are skipped, so [a,
     * null, b] gives two banners, and input made only of nulls gives an empty list. Only text, img
     * and url are copied; action stays 0 and the app fields stay null.
     */
    public static ArrayList<MainBanner> instance(ArrayList<SelectedDraft> tagList){
        if (tagList != null && tagList.size() > 0) {
            ArrayList<MainBanner> banners = new ArrayList<>();
            for (SelectedDraft tag : tagList) {
                if (tag != null) {
                    MainBanner banner = new MainBanner();
                    banner.text = tag.sPicContent;
                    banner.img = tag.sPic;
                    banner.url = tag.sUrl;

                    banners.add(banner);
                }
            }
            return banners;
        }
        return null;
    }
    @Override
    public String toString() {
        return "text:"+text
                +" url:"+url
                +" img:"+img;
    }
}
