/*
 * buy_state starts at 0 and coupons_num at -1, below any real count, until a response sets them.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class GetPayResult implements Serializable {
    public int buy_state = 0;
    public int coupons_num = -1 ; //优惠卷数量
}
