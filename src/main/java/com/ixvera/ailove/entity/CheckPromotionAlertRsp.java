/*
 * Holds an alert int together with action_url and bgm_url strings.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class CheckPromotionAlertRsp implements Serializable {
    public int alert;
    public String action_url; //跳转链接
    public String bgm_url;
}
