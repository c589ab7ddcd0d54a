/*
 * Holds a request that carries only a UserId, sent as a nested struct under JCE tag 0. readFrom
 * decodes it via a lazily created static UserId prototype, and writeTo writes nothing when tId is
 * null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class BannerReq extends JceStruct implements Cloneable {

    public UserId tId;

    public BannerReq() {
        this.tId = null;
    }

    /**
     * The reference is stored as given, so the request shares the caller's UserId object.
     */
    public BannerReq(UserId tId) {
        this.tId = null;
        this.tId = tId;
    }

    public String className() {
        return "ZB.BannerReq";
    }

    @Override
    public Object clone() {
        Object obj = null;
        try {
            // The copy is shallow; the clone points at the same UserId as the original.
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.BannerReq";
    }

    public void display(StringBuilder sb, int i) {
        new JceDisplayer(sb, i).display(this.tId, "tId");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!JceUtil.equals(this.tId, ((BannerReq) obj).tId)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // With one element the hash is 31 plus the hash of tId, so equal ids give equal request
        // hashes.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId)});
    }

    static UserId cache_tId;
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // When tId is null nothing at all is written, so the encoded struct carries no fields.
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
    }
}
