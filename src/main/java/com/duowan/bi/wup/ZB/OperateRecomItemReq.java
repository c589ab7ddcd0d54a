/*
 * Converts a request holding a nested UserId, an int and two strings to and from the JCE tag-based
 * binary format. writeTo places the fields under tags 0 to 3 in declaration order and leaves out
 * each reference field that is null, and readFrom reads those same tags back. Decoding tId needs
 * the static UserId prototype, which readFrom creates lazily and shares across instances. equals
 * and hashCode cover the same four fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class OperateRecomItemReq extends JceStruct
        implements Cloneable {
    /**
     * Used only as the type template for decoding tag 0, and shared by every instance once the
     * first read has created it.
     */
    static UserId cache_tId;
    public UserId tId;
    public int iType;
    public String sItemId;
    public String sReason;

    public OperateRecomItemReq() {
        // Only tId starts as null; both strings start empty, so a default request writes tags 1, 2
        // and 3 but not tag 0.
        this.tId = null;
        this.iType = 0;
        this.sItemId = "";
        this.sReason = "";
    }

    public String className() {
        return "ZB.OperateRecomItemReq";
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tId, "tId");
        displayer.display(this.iType, "iType");
        displayer.display(this.sItemId, "sItemId");
        displayer.display(this.sReason, "sReason");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null) || (getClass() != other.getClass())) {
            return false;
        }
        OperateRecomItemReq req = (OperateRecomItemReq) other;
        return (JceUtil.equals(this.tId, req.tId)) && (JceUtil.equals(this.iType, req.iType)) && (JceUtil.equals(this.sItemId, req.sItemId)) && (JceUtil.equals(this.sReason, req.sReason));
    }

    public int hashCode() {
        int[] hashes = new int[4];
        hashes[0] = JceUtil.hashCode(this.tId);
        hashes[1] = JceUtil.hashCode(this.iType);
        hashes[2] = JceUtil.hashCode(this.sItemId);
        hashes[3] = JceUtil.hashCode(this.sReason);
        return Arrays.hashCode(hashes);
    }

    /**
     * Three of the four fields are null-checked one by one, so any mix of them may be absent from
     * the output; iType at tag 1 is always written.
     */
    public void writeTo(JceOutputStream out) {
        if (this.tId != null) {
            out.write(this.tId, 0);
        }
        out.write(this.iType, 1);
        if (this.sItemId != null) {
            out.write(this.sItemId, 2);
        }
        if (this.sReason != null) {
            out.write(this.sReason, 3);
        }
    }

    public void readFrom(JceInputStream in) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // Tags read here must match writeTo: tId 0, iType 1, sItemId 2, sReason 3.
        this.tId = ((UserId) in.read(cache_tId, 0, false));
        this.iType = in.read(this.iType, 1, false);
        this.sItemId = in.readString(2, false);
        this.sReason = in.readString(3, false);
    }

    public OperateRecomItemReq(UserId tId, int iType, String sItemId, String sReason) {
        this.tId = tId;
        this.iType = iType;
        this.sItemId = sItemId;
        this.sReason = sReason;
    }

    public Object clone() {
        Object copy = null;
        try {
            // The shallow copy shares the UserId instance with the original; the strings are
            // immutable, so sharing them changes nothing.
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            // not thrown: this class implements Cloneable
        }
        return copy;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.OperateRecomItemReq";
    }
}
