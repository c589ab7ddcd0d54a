/*
 * Holds five numeric fields of a JCE request on tags 0 to 4: three longs followed by two ints. All
 * fields are primitives, so there are no null checks and no template caches. writeTo therefore
 * emits all five tags on every call. readFrom reads the same tags in the same order, and equals,
 * hashCode and display cover all five fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AuditCommentReq extends JceStruct implements Cloneable {
    public long lUid = 0;
    public long lDraftId = 0;
    public long lComId = 0;
    public int iFrom = 0;
    public int iOp = 0;

    public AuditCommentReq() {
    }

    /**
     * The parameters map one-to-one onto tags 0 to 4 in the same order.
     */
    public AuditCommentReq(long lUid, long lDraftId, long lComId, int iFrom, int iOp) {
        this.lUid = lUid;
        this.lDraftId = lDraftId;
        this.lComId = lComId;
        this.iFrom = iFrom;
        this.iOp = iOp;
    }

    public String className() {
        return "ZB.AuditCommentReq";
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _os = new JceDisplayer(sb, level);
        _os.display(this.lUid, "lUid");
        _os.display(this.lDraftId, "lDraftId");
        _os.display(this.lComId, "lComId");
        _os.display(this.iFrom, "iFrom");
        _os.display(this.iOp, "iOp");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            if (getClass() == o.getClass()) {
                AuditCommentReq t = (AuditCommentReq) o;
                // Fields are compared in tag order, and the chain stops at the first mismatch.
                if (JceUtil.equals(this.lUid, t.lUid) && JceUtil.equals(this.lDraftId, t.lDraftId) && JceUtil.equals(this.lComId, t.lComId) && JceUtil.equals(this.iFrom, t.iFrom) && JceUtil.equals(this.iOp, t.iOp)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.AuditCommentReq";
    }

    public int hashCode() {
        // Arrays.hashCode starts at 1 and for each field multiplies by 31 and adds its hash. With
        // all five hashes 0 the result is 31^5 = 28629151.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.lDraftId), JceUtil.hashCode(this.lComId), JceUtil.hashCode(this.iFrom), JceUtil.hashCode(this.iOp)});
    }

    public void readFrom(JceInputStream _is) {
        // Each read passes the field's current value along with its tag. On a newly built object
        // that value is 0.
        this.lUid = _is.read(this.lUid, 0, false);
        this.lDraftId = _is.read(this.lDraftId, 1, false);
        this.lComId = _is.read(this.lComId, 2, false);
        this.iFrom = _is.read(this.iFrom, 3, false);
        this.iOp = _is.read(this.iOp, 4, false);
    }

    public void writeTo(JceOutputStream _os) {
        // All five tags are written unconditionally, so the encoded form always has five entries.
        _os.write(this.lUid, 0);
        _os.write(this.lDraftId, 1);
        _os.write(this.lComId, 2);
        _os.write(this.iFrom, 3);
        _os.write(this.iOp, 4);
    }
}
