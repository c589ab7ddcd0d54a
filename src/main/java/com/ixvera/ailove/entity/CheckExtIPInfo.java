/*
 * Groups two independent Serializable shapes of place data tied to an ip: ExtCityBean with cip,
 * cid and cname, and ExtIPInfo with a code and a nested Data block of place names and their ids.
 * The outer class has no fields of its own. Every nested class is Serializable, so a whole
 * ExtIPInfo can be serialized with its Data included.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class CheckExtIPInfo implements Serializable {
    public static class ExtCityBean implements Serializable {
        public String cip;
        public String cid;
        public String cname;

        public String getCid() {
            return cid;
        }

        public String getCip() {
            return cip;
        }

        public String getCname() {
            return cname;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setCip(String cip) {
            this.cip = cip;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        @Override
        public String toString() {
            // Null fields print as "null" through string concatenation.
            return "cip:" + cip + ", cid:" + cid + ", cname:" + cname;
        }
    }

    public static class ExtIPInfo implements Serializable {
        public int code;

        public static class Data implements Serializable{
            public String country;
            public String county;
            public String isp;
            public String country_id;
            public String area_id;
            public String region_id;
            public String city_id;
            public String county_id;
            public String isp_id;
            public String city;
            public String region;
            public String ip;
            public String area;

            /**
             * Shorter than toString: lists the ip, place names and isp, but none of the *_id
             * fields.
             */
            public String getDataBrief() {
                return "ip:" + ip + ", country:" + country + ", area:" + area
                        + ", region:" + region + ", city:" + city + ", county:" + county + ", isp:" + isp;
            }

            @Override
            public String toString() {
                return "ip:" + ip + ", country:" + country + ", area:" + area
                        + ", region:" + region + ", city:" + city + ", county:" + county + ", isp:" + isp
                        + ", country_id:" + country_id + ", area_id:" + area_id
                        + ", region_id:" + region_id + ", city_id:" + city_id + ", county_id:" + county_id
                        + ", isp_id:" + isp_id;
            }
        }
        public Data data;

        @Override
        public String toString() {
            // A missing data block prints as nothing after "data:", so code 0 with no data gives
            // "code:0, data:".
            return "code:" + code + ", data:" + (data != null ? data.toString() : "");
        }
    }
}
