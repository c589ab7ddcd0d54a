/*
 * Holds four numeric fields of a JCE request on tags 0 to 3: two longs and then two ints. writeTo
 * always writes all four tags, and readFrom reads them back in the same ascending order. Because
 * every field is primitive, no null checks or shared templates are needed. equals, hashCode and
 * display each cover the same four fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AuditDraftReq extends JceStruct implements Cloneable {
    public long lUid = 0;
    public long lDraftId = 0;
    public int iFrom = 0;
    public int iOp = 0;

    public AuditDraftReq() {
    }

    /**
     * The argument order equals tag order, so the constructor and writeTo list the fields
     * identically.
     */
    public AuditDraftReq(long lUid, long lDraftId, int iFrom, int iOp) {
        this.lUid = lUid;
        this.lDraftId = lDraftId;
        this.iFrom = iFrom;
        this.iOp = iOp;
    }

    public String className() {
        return "ZB.AuditDraftReq";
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
        _os.display(this.iFrom, "iFrom");
        _os.display(this.iOp, "iOp");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            if (getClass() == o.getClass()) {
                AuditDraftReq t = (AuditDraftReq) o;
                // The fields are compared in tag order, and a difference in any one of them makes
                // the objects unequal.
                if (JceUtil.equals(this.lUid, t.lUid) && JceUtil.equals(this.lDraftId, t.lDraftId) && JceUtil.equals(this.iFrom, t.iFrom) && JceUtil.equals(this.iOp, t.iOp)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.AuditDraftReq";
    }

    public int hashCode() {
        // Four field hashes fold through 31*h+x starting from 1. With all field hashes 0 the
        // result is 31^4 = 923521.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.lDraftId), JceUtil.hashCode(this.iFrom), JceUtil.hashCode(this.iOp)});
    }

    public void readFrom(JceInputStream _is) {
        // Each tag is read as optional, with the current field value handed to read.
        this.lUid = _is.read(this.lUid, 0, false);
        this.lDraftId = _is.read(this.lDraftId, 1, false);
        this.iFrom = _is.read(this.iFrom, 2, false);
        this.iOp = _is.read(this.iOp, 3, false);
    }

    public void writeTo(JceOutputStream _os) {
        // Writing in ascending tag order, 0 to 3, mirrors the order readFrom expects.
        _os.write(this.lUid, 0);
        _os.write(this.lDraftId, 1);
        _os.write(this.iFrom, 2);
        _os.write(this.iOp, 3);
    }
}
