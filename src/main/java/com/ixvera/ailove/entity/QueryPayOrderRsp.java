/*
 * Serializable order status record: order number, float amount and int payStatus.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class QueryPayOrderRsp implements Serializable {

    public String orderNo;
    public float amount;

    public int payStatus;


    /**
     * The numeric amount and payStatus are quoted as well, e.g. amount='9.9'.
     */
    @Override
    public String toString() {
        return "QueryPayOrderRsp{" +
                "orderNo='" + orderNo + '\'' +
                ", amount='" + amount + '\'' +
                ", payStatus='" + payStatus + '\'' +
                '}';
    }
}
