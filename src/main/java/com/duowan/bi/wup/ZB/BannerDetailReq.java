/*
 * Carries a request that pairs a UserId with a tab id: the UserId is a nested struct under JCE tag
 * 0 and the tab id an int under tag 1. readFrom decodes tag 0 through a class-wide UserId
 * prototype created on first read and shared by every instance. writeTo omits tag 0 when tId is
 * null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class BannerDetailReq extends JceStruct implements Cloneable {

    public UserId tId;
    public int iTabId;

    public BannerDetailReq() {
        this.tId = null;
        this.iTabId = 0;
    }

    /**
     * Arguments are stored as given; a null tId is allowed and causes writeTo to leave tag 0 out.
     */
    public BannerDetailReq(UserId tId, int iTabId) {
        this.tId = null;
        this.iTabId = 0;
        this.tId = tId;
        this.iTabId = iTabId;
    }

    public String className() {
        return "ZB.BannerDetailReq";
    }

    @Override
    public Object clone() {
        Object obj = null;
        try {
            // The copy is shallow, so the clone and the original share the same UserId object.
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.BannerDetailReq";
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.iTabId, "iTabId");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BannerDetailReq bannerDetailReq = (BannerDetailReq) obj;
        if (!JceUtil.equals(this.tId, bannerDetailReq.tId) || !JceUtil.equals(this.iTabId, bannerDetailReq.iTabId)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iTabId)});
    }

    /**
     * This static template is lazily created and used only to tell the stream that tag 0 holds a
     * UserId. It is a separate field from BannerReq's cache_tId.
     */
    static UserId cache_tId;
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        // The current iTabId is the default, so an absent tag 1 leaves it unchanged.
        this.iTabId = jceInputStream.read(this.iTabId, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // Only the nested struct needs a null guard; iTabId is written unconditionally.
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
        jceOutputStream.write(this.iTabId, 1);
    }
}
