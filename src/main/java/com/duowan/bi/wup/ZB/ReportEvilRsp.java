/*
 * Holds a single message string as JCE tag 0, and converts it to and from the tagged binary form.
 * This struct has no UserId field, so unlike the request structs it needs no cached decoding
 * template. equals and hashCode depend only on sMsg.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportEvilRsp extends JceStruct implements Cloneable {
    public String sMsg = "";

    public ReportEvilRsp() {
    }

    public ReportEvilRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    public String className() {
        return "ZB.ReportEvilRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportEvilRsp";
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void readFrom(JceInputStream jceinputstream) {
        // Tag 0 is optional, so the decode does not fail when the sender left the message out.
        sMsg = jceinputstream.readString(0, false);
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        // A null sMsg writes nothing, which produces an empty struct body.
        if (sMsg != null) {
            jceoutputstream.write(sMsg, 0);
        }
    }

    public void display(StringBuilder stringbuilder, int i) {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(sMsg, "sMsg");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ReportEvilRsp other = ((ReportEvilRsp) obj);
        // Two responses are equal exactly when their sMsg values match under JceUtil.equals.
        return JceUtil.equals(sMsg, other.sMsg);
    }

    public int hashCode() {
        // With one element, Arrays.hashCode gives 31*1 + h, so the result is 31 plus the hash of
        // sMsg.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(sMsg)});
    }
}
