/*
 * Holds a reply made of a message string and a long id, and converts it to and from the JCE tagged
 * binary form. writeTo puts sMsg under tag 0 and lMomId under tag 1, and readFrom reads the same
 * tags back, so both methods and any peer must keep these numbers in step. display, equals and
 * hashCode walk the same two fields in the same order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AuditRsp extends JceStruct implements Cloneable {

    public String sMsg;
    public long lMomId;

    public AuditRsp() {
        this.sMsg = "";
        this.lMomId = 0L;
    }

    public AuditRsp(String sMsg, long lMomId) {
        this.sMsg = "";
        this.lMomId = 0L;
        this.sMsg = sMsg;
        this.lMomId = lMomId;
    }

    public String className() {
        return "ZB.AuditRsp";
    }

    @Override
    public Object clone() {
        Object obj = null;
        try {
            // Object.clone makes a shallow copy. The class implements Cloneable, so the catch is
            // not expected to run; if it did, null would be returned.
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.AuditRsp";
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.sMsg, "sMsg");
        jceDisplayer.display(this.lMomId, "lMomId");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AuditRsp auditRsp = (AuditRsp) obj;
        if (!JceUtil.equals(this.sMsg, auditRsp.sMsg) || !JceUtil.equals(this.lMomId, auditRsp.lMomId)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Arrays.hashCode folds the two field hashes a and b as 31*(31+a)+b = 961+31a+b, so field
        // order matters to the result.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.lMomId)});
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.sMsg = jceInputStream.readString(0, false);
        // The current lMomId is passed as the default, so the field keeps its value when tag 1 is
        // absent, because the tag is optional.
        this.lMomId = jceInputStream.read(this.lMomId, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // A null sMsg is not written, which leaves tag 0 out of the encoded data.
        if (this.sMsg != null) {
            jceOutputStream.write(this.sMsg, 0);
        }
        jceOutputStream.write(this.lMomId, 1);
    }
}
