/*
 * Carries one ad's data: id, action code, target url or app package and class, external ad id and
 * type, state, display duration and bi_img.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class AdInfoByPlaceRsp implements Serializable {
    public String id;
    public int action;
    public String url;
    public String app_name;
    public String app_package;
    public String class_name;
    public String extern_id;//外链广告id
    public int external_ad_type;//外链广告类型
    public int ad_state;
    public int show_time;//秒
    public String bi_img;
}
