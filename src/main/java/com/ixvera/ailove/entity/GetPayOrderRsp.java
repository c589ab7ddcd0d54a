/*
 * Holds the signed parameter set used to start a payment, every field a string, timeStamp
 * included.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class GetPayOrderRsp implements Serializable{
    public String appId;
    public String nonceStr;
    public String prepayId;
    public String partnerId;
    public String packageValue;
    public String timeStamp;
    public String signType;
    public String paySign;

    @Override
    public String toString() {
        // Prints every field except signType and paySign, so logging this object leaves out the
        // signature.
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
