/*
 * Converts a request that holds a nested UserId, two longs and two ints to and from the JCE
 * tag-based binary format. writeTo puts tId under tag 0 and the primitives under tags 1 to 4, and
 * readFrom reads the same tags in the same order. Reading the nested struct needs the static
 * UserId prototype, which readFrom creates on its first call and then shares across all instances.
 * equals and hashCode use the same five fields, with tId compared through JceUtil rather than by
 * reference.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class OperateCommentReq extends JceStruct
        implements Cloneable {
    /**
     * Serves only as the type template for decoding tag 0; it is built once and its contents are
     * never returned.
     */
    static UserId cache_tId;
    public UserId tId;
    public long lDraftId;
    public long lComId;
    public int iType;
    public int iFrom;

    public OperateCommentReq() {
        // A freshly built request has no tId, so writeTo omits tag 0 until a caller sets it.
        this.tId = null;
        this.lDraftId = 0L;
        this.lComId = 0L;
        this.iType = 0;
        this.iFrom = 0;
    }

    public String className() {
        return "ZB.OperateCommentReq";
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tId, "tId");
        displayer.display(this.lDraftId, "lDraftId");
        displayer.display(this.lComId, "lComId");
        displayer.display(this.iType, "iType");
        displayer.display(this.iFrom, "iFrom");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null) || (getClass() != other.getClass())) {
            return false;
        }
        OperateCommentReq req = (OperateCommentReq) other;
        return (JceUtil.equals(this.tId, req.tId)) && (JceUtil.equals(this.lDraftId, req.lDraftId)) && (JceUtil.equals(this.lComId, req.lComId)) && (JceUtil.equals(this.iType, req.iType)) && (JceUtil.equals(this.iFrom, req.iFrom));
    }

    public int hashCode() {
        int[] hashes = new int[5];
        hashes[0] = JceUtil.hashCode(this.tId);
        hashes[1] = JceUtil.hashCode(this.lDraftId);
        hashes[2] = JceUtil.hashCode(this.lComId);
        hashes[3] = JceUtil.hashCode(this.iType);
        hashes[4] = JceUtil.hashCode(this.iFrom);
        return Arrays.hashCode(hashes);
    }

    public void writeTo(JceOutputStream out) {
        // Only tId can be null; the four primitives after it are written on every call, even when
        // they are zero.
        if (this.tId != null) {
            out.write(this.tId, 0);
        }
        out.write(this.lDraftId, 1);
        out.write(this.lComId, 2);
        out.write(this.iType, 3);
        out.write(this.iFrom, 4);
    }

    public void readFrom(JceInputStream in) {
        // The first read in the process creates the prototype, and later reads in any instance
        // reuse it.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // The cast to UserId matches the type of the prototype handed to the stream.
        this.tId = ((UserId) in.read(cache_tId, 0, false));
        this.lDraftId = in.read(this.lDraftId, 1, false);
        this.lComId = in.read(this.lComId, 2, false);
        this.iType = in.read(this.iType, 3, false);
        this.iFrom = in.read(this.iFrom, 4, false);
    }

    /**
     * Keeps the given UserId reference itself rather than a copy of it.
     */
    public OperateCommentReq(UserId tId, long lDraftId, long lComId, int iType, int iFrom) {
        this.tId = tId;
        this.lDraftId = lDraftId;
        this.lComId = lComId;
        this.iType = iType;
        this.iFrom = iFrom;
    }

    public Object clone() {
        Object copy = null;
        try {
            // The copy is shallow: it and the original point at the same UserId, so changing that
            // object's fields shows in both.
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            // not thrown: this class implements Cloneable
        }
        return copy;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.OperateCommentReq";
    }
}
