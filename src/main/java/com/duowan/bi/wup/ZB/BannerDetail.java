/*
 * Holds a banner entry: ids, a title, start and stop time strings, a weight, a disable flag, an
 * embedded Banner and an os version string. These are encoded with JCE tags 0 through 8 in field
 * order. readFrom and writeTo visit the tags in the same ascending order, and the nested Banner
 * travels as a struct under tag 7. readFrom decodes that struct through a class-wide Banner
 * prototype made on first use. equals and hashCode cover all nine fields, including the nested
 * banner.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class BannerDetail extends JceStruct implements Cloneable {

    public int iId;
    public int iTagId;
    public String sTitle;
    public String sStartTime;
    public String sStopTime;
    public int weight;
    public int iDisable;
    public Banner tBanner;
    public String osversion;

    public BannerDetail() {
        this.iId = 0;
        this.iTagId = 0;
        this.sTitle = "";
        this.sStartTime = "";
        this.sStopTime = "";
        this.weight = 0;
        this.iDisable = 0;
        this.tBanner = null;
        this.osversion = "";
    }

    /**
     * Arguments are stored as given. tBanner keeps the caller's object reference, so later edits
     * to that Banner are visible here.
     */
    public BannerDetail(int iId, int iTagId, String sTitle, String sStartTime, String sStopTime, int weight, int iDisable, Banner tBanner, String osversion) {
        this.iId = 0;
        this.iTagId = 0;
        this.sTitle = "";
        this.sStartTime = "";
        this.sStopTime = "";
        this.weight = 0;
        this.iDisable = 0;
        this.tBanner = null;
        this.osversion = "";
        this.iId = iId;
        this.iTagId = iTagId;
        this.sTitle = sTitle;
        this.sStartTime = sStartTime;
        this.sStopTime = sStopTime;
        this.weight = weight;
        this.iDisable = iDisable;
        this.tBanner = tBanner;
        this.osversion = osversion;
    }

    public String className() {
        return "ZB.BannerDetail";
    }

    @Override
    public Object clone() {
        Object obj = null;
        try {
            // The copy is shallow, so the clone shares the same tBanner object as the original,
            // and changing that banner through either one affects both.
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.BannerDetail";
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.iId, "iId");
        jceDisplayer.display(this.iTagId, "iTagId");
        jceDisplayer.display(this.sTitle, "sTitle");
        jceDisplayer.display(this.sStartTime, "sStartTime");
        jceDisplayer.display(this.sStopTime, "sStopTime");
        jceDisplayer.display(this.weight, "weight");
        jceDisplayer.display(this.iDisable, "iDisable");
        jceDisplayer.display(this.tBanner, "tBanner");
        jceDisplayer.display(this.osversion, "osversion");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BannerDetail bannerDetail = (BannerDetail) obj;
        // The chain stops at the first differing field; all nine fields, including tBanner and
        // osversion, must match for the result to be true.
        if (!JceUtil.equals(this.iId, bannerDetail.iId) || !JceUtil.equals(this.iTagId, bannerDetail.iTagId) || !JceUtil.equals(this.sTitle, bannerDetail.sTitle) || !JceUtil.equals(this.sStartTime, bannerDetail.sStartTime) || !JceUtil.equals(this.sStopTime, bannerDetail.sStopTime) || !JceUtil.equals(this.weight, bannerDetail.weight) || !JceUtil.equals(this.iDisable, bannerDetail.iDisable) || !JceUtil.equals(this.tBanner, bannerDetail.tBanner) || !JceUtil.equals(this.osversion, bannerDetail.osversion)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Nine field hashes are folded in order by r = 31r + h starting from 1, so reordering this
        // array changes every hash value.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iId), JceUtil.hashCode(this.iTagId), JceUtil.hashCode(this.sTitle), JceUtil.hashCode(this.sStartTime), JceUtil.hashCode(this.sStopTime), JceUtil.hashCode(this.weight), JceUtil.hashCode(this.iDisable), JceUtil.hashCode(this.tBanner), JceUtil.hashCode(this.osversion)});
    }

    /**
     * This static template is shared by every BannerDetail and created lazily in readFrom. It only
     * tells the stream that tag 7 holds a Banner.
     */
    static Banner cache_tBanner;
    public void readFrom(JceInputStream jceInputStream) {
        // Each tag is read as optional, so a missing field does not fail the read. The int fields
        // pass their current value as the default to keep.
        this.iId = jceInputStream.read(this.iId, 0, false);
        this.iTagId = jceInputStream.read(this.iTagId, 1, false);
        this.sTitle = jceInputStream.readString(2, false);
        this.sStartTime = jceInputStream.readString(3, false);
        this.sStopTime = jceInputStream.readString(4, false);
        this.weight = jceInputStream.read(this.weight, 5, false);
        this.iDisable = jceInputStream.read(this.iDisable, 6, false);
        if (cache_tBanner == null) {
            cache_tBanner = new Banner();
        }
        // The cast is needed because the stream returns the decoded struct typed like the
        // prototype argument.
        this.tBanner = (Banner) jceInputStream.read(cache_tBanner, 7, false);
        this.osversion = jceInputStream.readString(8, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.iId, 0);
        jceOutputStream.write(this.iTagId, 1);
        // The strings and the nested banner are written only when non-null. Null fields leave gaps
        // in the tag sequence, while the ints at tags 0, 1, 5 and 6 are always present.
        if (this.sTitle != null) {
            jceOutputStream.write(this.sTitle, 2);
        }
        if (this.sStartTime != null) {
            jceOutputStream.write(this.sStartTime, 3);
        }
        if (this.sStopTime != null) {
            jceOutputStream.write(this.sStopTime, 4);
        }
        jceOutputStream.write(this.weight, 5);
        jceOutputStream.write(this.iDisable, 6);
        if (this.tBanner != null) {
            jceOutputStream.write(this.tBanner, 7);
        }
        if (this.osversion != null) {
            jceOutputStream.write(this.osversion, 8);
        }
    }
}
