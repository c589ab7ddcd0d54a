/*
 * Carries the single int flag from a device check response.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class CheckDeviceInfoRsp implements Serializable {
    public int show_coupon_entrance; //是否显示 优惠卷获取入口
}
