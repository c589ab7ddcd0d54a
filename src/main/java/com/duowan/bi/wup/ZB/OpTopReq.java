/*
 * Converts a request of two longs and two ints to and from the JCE tag-based binary format.
 * writeTo writes the fields in declaration order under tags 0 to 3, and readFrom reads the same
 * tags into the same fields. Every field is primitive, so nothing is ever skipped on write, and no
 * cached prototype is needed on read. equals compares all four fields, and hashCode combines the
 * same four, so the two stay consistent.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class OpTopReq extends JceStruct
        implements Cloneable {
    public long lId;
    public int iOp;
    public int iDuration;
    public long lOpUid;

    public OpTopReq() {
        this.lId = 0L;
        this.iOp = 0;
        this.iDuration = 0;
        this.lOpUid = 0L;
    }

    public String className() {
        return "ZB.OpTopReq";
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.lId, "lId");
        displayer.display(this.iOp, "iOp");
        displayer.display(this.iDuration, "iDuration");
        displayer.display(this.lOpUid, "lOpUid");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null) || (getClass() != other.getClass())) {
            return false;
        }
        OpTopReq req = (OpTopReq) other;
        return (JceUtil.equals(this.lId, req.lId)) && (JceUtil.equals(this.iOp, req.iOp)) && (JceUtil.equals(this.iDuration, req.iDuration)) && (JceUtil.equals(this.lOpUid, req.lOpUid));
    }

    public int hashCode() {
        // Arrays.hashCode folds the slots as 31 times the running value plus the next slot,
        // starting from 1; with slot hashes a, b, c and d the result is ((((31 + a) * 31 + b) * 31
        // + c) * 31 + d).
        int[] hashes = new int[4];
        hashes[0] = JceUtil.hashCode(this.lId);
        hashes[1] = JceUtil.hashCode(this.iOp);
        hashes[2] = JceUtil.hashCode(this.iDuration);
        hashes[3] = JceUtil.hashCode(this.lOpUid);
        return Arrays.hashCode(hashes);
    }

    public void writeTo(JceOutputStream out) {
        // Tags 0 to 3 here must stay aligned with readFrom; swapping two of them would load each
        // value into the other field.
        out.write(this.lId, 0);
        out.write(this.iOp, 1);
        out.write(this.iDuration, 2);
        out.write(this.lOpUid, 3);
    }

    public void readFrom(JceInputStream in) {
        this.lId = in.read(this.lId, 0, false);
        this.iOp = in.read(this.iOp, 1, false);
        this.iDuration = in.read(this.iDuration, 2, false);
        this.lOpUid = in.read(this.lOpUid, 3, false);
    }

    /**
     * Stores the arguments as given, with no range or sign checks on any of them.
     */
    public OpTopReq(long lId, int iOp, int iDuration, long lOpUid) {
        this.lId = lId;
        this.iOp = iOp;
        this.iDuration = iDuration;
        this.lOpUid = lOpUid;
    }

    public Object clone() {
        Object copy = null;
        try {
            // All fields are primitive, so this shallow copy shares no state with the original.
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            // not thrown: this class implements Cloneable
        }
        return copy;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.OpTopReq";
    }
}
