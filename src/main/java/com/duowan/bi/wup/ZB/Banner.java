/*
 * Holds a tab id and two URL strings and maps them to JCE tags 0, 1 and 2 in field order. Banner
 * is also the nested type inside BannerDetail and the element type of BannerRsp's list and map
 * values. Changing its tags therefore changes how those structs decode too. equals, hashCode and
 * display go over the same three fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class Banner extends JceStruct implements Cloneable {

    public int iTabId;
    public String sPicUrl;
    public String sJumpUrl;

    public Banner() {
        this.iTabId = 0;
        this.sPicUrl = "";
        this.sJumpUrl = "";
    }

    /**
     * Strings are stored as given; null is accepted here and later skipped by writeTo.
     */
    public Banner(int iTabId, String sPicUrl, String sJumpUrl) {
        this.iTabId = 0;
        this.sPicUrl = "";
        this.sJumpUrl = "";
        this.iTabId = iTabId;
        this.sPicUrl = sPicUrl;
        this.sJumpUrl = sJumpUrl;
    }

    public String className() {
        return "ZB.Banner";
    }

    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.Banner";
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.iTabId, "iTabId");
        jceDisplayer.display(this.sPicUrl, "sPicUrl");
        jceDisplayer.display(this.sJumpUrl, "sJumpUrl");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Banner banner = (Banner) obj;
        if (!JceUtil.equals(this.iTabId, banner.iTabId) || !JceUtil.equals(this.sPicUrl, banner.sPicUrl) || !JceUtil.equals(this.sJumpUrl, banner.sJumpUrl)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // With field hashes a, b and c, Arrays.hashCode yields 29791 + 961a + 31b + c. This is the
        // result of starting at 1 and applying r = 31r + h per field.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iTabId), JceUtil.hashCode(this.sPicUrl), JceUtil.hashCode(this.sJumpUrl)});
    }

    public void readFrom(JceInputStream jceInputStream) {
        // The int read passes the current iTabId as its default, so an absent tag 0 keeps the
        // existing value.
        this.iTabId = jceInputStream.read(this.iTabId, 0, false);
        this.sPicUrl = jceInputStream.readString(1, false);
        this.sJumpUrl = jceInputStream.readString(2, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // iTabId is written unconditionally because an int cannot be null; only the two strings
        // are guarded.
        jceOutputStream.write(this.iTabId, 0);
        if (this.sPicUrl != null) {
            jceOutputStream.write(this.sPicUrl, 1);
        }
        if (this.sJumpUrl != null) {
            jceOutputStream.write(this.sJumpUrl, 2);
        }
    }
}
