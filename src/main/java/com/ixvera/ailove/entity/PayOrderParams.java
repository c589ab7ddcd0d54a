/*
 * Serializable set of eight string fields for a payment order; nothing here validates or computes
 * them.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class PayOrderParams implements Serializable {

    public String appId;
    public String nonceStr;
    public String prepayId;
    public String partnerId;
    public String packageValue;
    public String timeStamp;
    public String sign;
    public String signType;


    /**
     * Output is labelled GetPayOrderRsp and leaves out sign and signType, printing only the other
     * six fields.
     */
    @Override
    public String toString() {
        return "GetPayOrderRsp{" +
                "appId='" + appId + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", partnerId='" + partnerId + '\'' +
                ", packageValue='" + packageValue + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                '}';
    }
}
