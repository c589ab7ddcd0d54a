/*
 * Holds a reply with a single message string, written under JCE tag 0 by writeTo and read back
 * from tag 0 by readFrom. display, equals and hashCode all work on that one field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AuditUserInfoRsp extends JceStruct implements Cloneable {

    public String sMsg;

    public AuditUserInfoRsp() {
        this.sMsg = "";
    }

    /**
     * The argument is stored as given, including null, and writeTo then leaves the field out.
     */
    public AuditUserInfoRsp(String sMsg) {
        this.sMsg = "";
        this.sMsg = sMsg;
    }

    public String className() {
        return "ZB.AuditUserInfoRsp";
    }

    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.AuditUserInfoRsp";
    }

    public void display(StringBuilder sb, int i) {
        new JceDisplayer(sb, i).display(this.sMsg, "sMsg");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!JceUtil.equals(this.sMsg, ((AuditUserInfoRsp) obj).sMsg)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // With one element, Arrays.hashCode gives 31*1 plus the message's hash, so two replies
        // with equal messages hash alike.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg)});
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.sMsg = jceInputStream.readString(0, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // A null message is omitted, leaving tag 0 absent from the output rather than writing an
        // empty value.
        if (this.sMsg != null) {
            jceOutputStream.write(this.sMsg, 0);
        }
    }
}
