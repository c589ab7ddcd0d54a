/*
 * Holds the order number, amount and pay parameters returned when an order is created; toString
 * prints only orderNo and amount and leaves out payParams.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class CreatePayOrderRsp implements Serializable {
    public String orderNo;
    public float amount;
    public PayOrderParams payParams;

    @Override
    public String toString() {
        return "CreatePayOrderRsp{" +
                "orderNo='" + orderNo + '\'' +
                ", amount='" + amount + '\'' +
                '}';
    }
}
