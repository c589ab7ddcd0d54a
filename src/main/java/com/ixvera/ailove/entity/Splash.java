/*
 * Holds one splash entry, built by two static factories that copy from different response types.
 * The SplashRsp factory copies twelve fields and never sets iAdState, so isAdOpen is false for its
 * results. The AdInfoByPlaceRsp factory copies a different subset, sets iAdState and parses the
 * string id into lAdId.
 */
package com.ixvera.ailove.entity;

import com.duowan.bi.wup.ZB.SplashRsp;
import com.ixvera.ailove.utils.MiscUtils;

import java.io.Serializable;

public class Splash implements Serializable {


    /**
     * Fields start as "" or 0. The factories replace them with whatever the response holds,
     * including null.
     */
    public String sPicUrl = "";
    public String sLink = "";
    public int iBeginTime = 0;
    public int iEndTime = 0;
    public String sMd5 = "";
    public int iShowTime = 0;
    public long lAdId = 0;
    public String sExternAdId = "";
    public int iType = 0;
    public int iUrlOperType = 0;
    public String sPkgName = "";
    public String sAppName = "";

    public int iAdState = 0; // 0-关闭 1-打开

    public static Splash newInstance(SplashRsp rsp) {
        // A null response yields null rather than an empty Splash, so the result needs a null
        // check.
        if (rsp == null) {
            return null;
        }
        Splash obj = new Splash();
        obj.sPicUrl = rsp.sPicUrl;
        obj.sLink = rsp.sLink;
        obj.iBeginTime = rsp.iBeginTime;
        obj.iEndTime = rsp.iEndTime;
        obj.sMd5 = rsp.sMd5;
        obj.iShowTime = rsp.iShowTime;
        obj.lAdId = rsp.lAdId;
        obj.sExternAdId = rsp.sExternAdId;
        obj.iType = rsp.iType;
        obj.iUrlOperType = rsp.iUrlOperType;
        obj.sPkgName = rsp.sPkgName;
        obj.sAppName = rsp.sAppName;
        return obj;
    }

    /**
     * Returns null for null input. Begin/end time and md5 keep their defaults of 0 or "".
     */
    public static Splash newInstance(AdInfoByPlaceRsp rsp) {
        if (rsp == null) {
            return null;
        }
        Splash obj = new Splash();
        // LAdId stays 0 when id is not numeric, or when parseLong throws because the digits exceed
        // the long range.
        try {
            if (MiscUtils.isNumeric(rsp.id)) {
                obj.lAdId = Long.parseLong(rsp.id);
            }
        } catch (Throwable e) {
            // The trace is printed and construction goes on with the remaining fields.
            e.printStackTrace();
        }
        obj.sPicUrl = rsp.bi_img;
        obj.sLink = rsp.url;
        obj.sExternAdId = rsp.extern_id;
        obj.iType = rsp.external_ad_type;
        obj.sPkgName = rsp.app_package;
        obj.sAppName = rsp.app_name;
        obj.iAdState = rsp.ad_state;
        obj.iUrlOperType = rsp.action;
        obj.iShowTime = rsp.show_time;
        return obj;
    }

    /**
     * Only the value 1 counts as open. 0 and any other value count as closed.
     */
    public boolean isAdOpen() {
        return iAdState == 1;
    }
}
