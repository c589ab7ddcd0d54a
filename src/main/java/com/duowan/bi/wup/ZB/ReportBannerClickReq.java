/*
 * Reports a banner click as a JCE struct holding the user tId under tag 0 and the string sStr
 * under tag 1. writeTo writes each tag only when its field is non-null, and readFrom reads both as
 * optional, so either may be missing on the wire. tId is decoded through the static cache_tId
 * template, built on the first read and shared by all instances.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 上报banner点击情况
 */
public class ReportBannerClickReq extends JceStruct implements Cloneable {
   
    public UserId tId = null;

    public String sStr = "";

    public ReportBannerClickReq() {
    }

    public String className() {
        return "ZB.ReportBannerClickReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportBannerClickReq";
    }

    public void display(StringBuilder display, int level) {
        JceDisplayer _os_ = new JceDisplayer(display, level);
        _os_.display(tId, "tId");
        _os_.display(sStr, "sStr");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ReportBannerClickReq other = (ReportBannerClickReq) o;
        // Both fields must match through JceUtil, and objects of any other runtime class are never
        // equal.
        return (JceUtil.equals(tId, other.tId)) && (JceUtil.equals(sStr, other.sStr));
    }

    public int hashCode() {
        // Field hashes of 2 and 5 give 31*(31+2)+5 = 1028.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(tId), JceUtil.hashCode(sStr) });
    }

    public ReportBannerClickReq(UserId tId, String sStr) {
        this.tId = tId;
        this.sStr = sStr;
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            
        }
        return o;
    }

    public void readFrom(JceInputStream _is_) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = ((UserId) _is_.read(cache_tId, 0, false));
        this.sStr = _is_.readString(1, false);
    }

    public void writeTo(JceOutputStream _os_) {
        if (this.tId != null) {
            _os_.write(this.tId, 0);
        }
        if (this.sStr != null) {
            _os_.write(this.sStr, 1);
        }
    }

    static UserId cache_tId;
}
