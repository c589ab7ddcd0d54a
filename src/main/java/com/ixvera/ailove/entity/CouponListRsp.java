/*
 * Holds left_times as an int and end_time as unparsed text.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class CouponListRsp implements Serializable {
    public int left_times; //剩余使用次数

    public String end_time;
}
