/*
 * Carries a request with four numeric fields and an optional list of strings, encoded as JCE tags
 * 0 to 4 in declaration order. readFrom and writeTo must use the same tag for each field, and
 * display, equals and hashCode cover all five fields. readFrom decodes the list through a
 * class-wide prototype list. It is created on the first read and shared by every instance, and it
 * tells the stream what element type the list holds.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class AuditUserInfoReq extends JceStruct implements Cloneable {

    public int iType;
    public long lUid;
    public int iFrom;
    public int iOp;
    public ArrayList<String> vPic;

    public AuditUserInfoReq() {
        this.iType = 0;
        this.lUid = 0L;
        this.iFrom = 0;
        this.iOp = 0;
        this.vPic = null;
    }

    /**
     * Arguments are stored as given; vPic keeps the caller's list reference, so later changes to
     * that list show up in this object.
     */
    public AuditUserInfoReq(int iType, long lUid, int iFrom, int iOp, ArrayList<String> vPic) {
        this.iType = 0;
        this.lUid = 0L;
        this.iFrom = 0;
        this.iOp = 0;
        this.vPic = null;
        this.iType = iType;
        this.lUid = lUid;
        this.iFrom = iFrom;
        this.iOp = iOp;
        this.vPic = vPic;
    }

    public String className() {
        return "ZB.AuditUserInfoReq";
    }

    @Override
    public Object clone() {
        Object obj = null;
        try {
            // The copy is shallow, so the clone and the original share one vPic list.
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.AuditUserInfoReq";
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.iType, "iType");
        jceDisplayer.display(this.lUid, "lUid");
        jceDisplayer.display(this.iFrom, "iFrom");
        jceDisplayer.display(this.iOp, "iOp");
        jceDisplayer.display(this.vPic, "vPic");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AuditUserInfoReq auditUserInfoReq = (AuditUserInfoReq) obj;
        if (!JceUtil.equals(this.iType, auditUserInfoReq.iType) || !JceUtil.equals(this.lUid, auditUserInfoReq.lUid) || !JceUtil.equals(this.iFrom, auditUserInfoReq.iFrom) || !JceUtil.equals(this.iOp, auditUserInfoReq.iOp) || !JceUtil.equals(this.vPic, auditUserInfoReq.vPic)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iType), JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.iFrom), JceUtil.hashCode(this.iOp), JceUtil.hashCode(this.vPic)});
    }

    /**
     * This static template is shared by all instances and is built lazily in readFrom. It only
     * tells the stream how to decode tag 4.
     */
    static ArrayList<String> cache_vPic;
    public void readFrom(JceInputStream jceInputStream) {
        this.iType = jceInputStream.read(this.iType, 0, false);
        this.lUid = jceInputStream.read(this.lUid, 1, false);
        this.iFrom = jceInputStream.read(this.iFrom, 2, false);
        this.iOp = jceInputStream.read(this.iOp, 3, false);
        if (cache_vPic == null) {
            cache_vPic = new ArrayList<>();
            // The single empty-string element is what the reader takes the list's element type
            // from, marking the entries as strings.
            cache_vPic.add("");
        }
        // The cast is needed because the stream returns the decoded value typed like the prototype
        // argument, not as ArrayList<String>.
        this.vPic = (ArrayList) jceInputStream.read(cache_vPic, 4, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.iType, 0);
        jceOutputStream.write(this.lUid, 1);
        jceOutputStream.write(this.iFrom, 2);
        jceOutputStream.write(this.iOp, 3);
        // Only a null list is skipped; an empty list is still written. Because of this, null and
        // empty encode differently: only null leaves tag 4 out.
        if (this.vPic != null) {
            jceOutputStream.write(this.vPic, 4);
        }
    }
}
