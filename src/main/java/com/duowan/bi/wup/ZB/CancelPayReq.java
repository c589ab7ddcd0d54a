/*
 * Carries a UserId struct under tag 0 and an order id string under tag 1 in JCE tagged form.
 * readFrom and writeTo must agree on these tags. A field that is null is simply not written.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class CancelPayReq extends JceStruct implements Cloneable {
    /**
     * Shared by all instances and created on the first readFrom call; it serves only as the
     * template that tells the stream to decode tag 0 as a UserId.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public String sAppOrderId = "";

    public CancelPayReq() {
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tId, "tId");
        displayer.display(this.sAppOrderId, "sAppOrderId");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;
        CancelPayReq req = (CancelPayReq) o;
        boolean same = (JceUtil.equals(this.tId, req.tId)) && (JceUtil.equals(this.sAppOrderId, req.sAppOrderId));
        return same;
    }

    public int hashCode() {
        int[] hashes = new int[2];
        hashes[0] = JceUtil.hashCode(this.tId);
        hashes[1] = JceUtil.hashCode(this.sAppOrderId);
        // For two fields, Arrays.hashCode gives 31*(31+h0)+h1, where h0 and h1 are the JceUtil
        // hashes of tId and sAppOrderId.
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_tId == null)
            cache_tId = new UserId();
        // The cast is needed because the stream's struct read returns the general struct type, not
        // UserId.
        this.tId = ((UserId) stream.read(cache_tId, 0, false));
        this.sAppOrderId = stream.readString(1, false);
    }

    public void writeTo(JceOutputStream stream) {
        // Both fields are references, so each one is guarded; when both are null, nothing at all
        // is written.
        if (this.tId != null)
            stream.write(this.tId, 0);
        if (this.sAppOrderId != null)
            stream.write(this.sAppOrderId, 1);
    }

    public CancelPayReq(UserId tId, String sAppOrderId) {
        this.tId = tId;
        this.sAppOrderId = sAppOrderId;
    }

    public String className() {
        return "ZB.CancelPayReq";
    }

    public Object clone() {
        Object copy = null;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return copy;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.CancelPayReq";
    }
}
