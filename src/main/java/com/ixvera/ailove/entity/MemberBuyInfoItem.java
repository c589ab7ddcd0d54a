/*
 * Serializable record of one purchase option: id, tag, discount text and two float prices.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class MemberBuyInfoItem implements Serializable {
    public String bi_id;
    public String tag;
    public String discount;
    public float app_price;
    public float app_display_price;
}
