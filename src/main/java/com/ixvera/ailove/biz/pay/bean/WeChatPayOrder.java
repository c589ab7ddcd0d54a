/*
 * Holds the nine string fields of a WeChat payment order as a serializable value whose fields can
 * only be set while it is built. Callers fill a nested Builder through its fluent with-methods and
 * call build, which creates the instance through the private constructor and copies each builder
 * field in through the private static setters. After that the object exposes only getters, so its
 * contents stay fixed. Any field left unset on the builder stays null in the built order.
 */
package com.ixvera.ailove.biz.pay.bean;

public class WeChatPayOrder extends PayOrder {

    private String appId;

    private String nonceStr;

    private String partnerId;

    private String prepayId;

    private String packageValue;

    private String sign;

    private String timeStamp;

    private String signType;

    private String extData;

    /**
     * Private so the nested Builder is the only way to create an instance; the nested class may
     * call it because it shares the enclosing class's private access.
     */
    private WeChatPayOrder() {
    }

    public String getAppId() {
        return appId;
    }

    public String getExtData() {
        return extData;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getSign() {
        return sign;
    }

    public String getSignType() {
        return signType;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * The setters are private and static and take the target order explicitly, so only code inside
     * this class, in practice Builder.build, can change a field.
     */
    private static void setAppId(WeChatPayOrder weChatPayOrder, String appId) {
        weChatPayOrder.appId = appId;
    }

    private static void setExtData(WeChatPayOrder weChatPayOrder, String extData) {
        weChatPayOrder.extData = extData;
    }

    private static void setNonceStr(WeChatPayOrder weChatPayOrder, String nonceStr) {
        weChatPayOrder.nonceStr = nonceStr;
    }

    private static void setPackageValue(WeChatPayOrder weChatPayOrder, String packageValue) {
        weChatPayOrder.packageValue = packageValue;
    }

    private static void setPartnerId(WeChatPayOrder weChatPayOrder, String partnerId) {
        weChatPayOrder.partnerId = partnerId;
    }

    private static void setPrepayId(WeChatPayOrder weChatPayOrder, String prepayId) {
        weChatPayOrder.prepayId = prepayId;
    }

    private static void setSign(WeChatPayOrder weChatPayOrder, String sign) {
        weChatPayOrder.sign = sign;
    }

    private static void setSignType(WeChatPayOrder weChatPayOrder, String signType) {
        weChatPayOrder.signType = signType;
    }

    private static void setTimeStamp(WeChatPayOrder weChatPayOrder, String timeStamp) {
        weChatPayOrder.timeStamp = timeStamp;
    }

    /**
     * Prints all nine fields, including the signature, with each value wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "WeChatPayOrder{" +
                "appId='" + appId + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", partnerId='" + partnerId + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", packageValue='" + packageValue + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", sign='" + sign + '\'' +
                ", signType='" + signType + '\'' +
                ", extData='" + extData + '\'' +
                '}';
    }

    /**
     * Fluent builder whose fields mirror the order's fields. Each with-method overwrites one field
     * and returns this so calls can be chained; setting the same field twice keeps the last value.
     */
    public static class Builder {

        private String appId;
        private String partnerId;
        private String prepayId;
        private String packageValue;
        private String nonceStr;
        private String timeStamp;
        private String sign;
        private String signType;
        private String extData;

        /**
         * Creates a new order on every call and copies the builder's current values into it. The
         * builder stays usable, so later with-calls followed by another build do not affect orders
         * built earlier.
         */
        public WeChatPayOrder build() {
            WeChatPayOrder weChatPayOrder = new WeChatPayOrder();
            setAppId(weChatPayOrder, appId);
            setNonceStr(weChatPayOrder, nonceStr);
            setPartnerId(weChatPayOrder, partnerId);
            setPrepayId(weChatPayOrder, prepayId);
            setPackageValue(weChatPayOrder, packageValue);
            setTimeStamp(weChatPayOrder, timeStamp);
            setSign(weChatPayOrder, sign);
            setSignType(weChatPayOrder, signType);
            setExtData(weChatPayOrder, extData);
            return weChatPayOrder;
        }

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withExtData(String extData) {
            this.extData = extData;
            return this;
        }

        public Builder withNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public Builder withPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public Builder withPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public Builder withPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public Builder withSign(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder withSignType(String signType) {
            this.signType = signType;
            return this;
        }

        public Builder withTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }
    }
}
