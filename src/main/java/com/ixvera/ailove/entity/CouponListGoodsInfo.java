/*
 * Identifies one goods entry in a coupon list by bi_id, name and price, which is kept as text.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class CouponListGoodsInfo implements Serializable {
    public String bi_id;

    public String bi_submit_name; //比比名称

    public String price; //金额
}
