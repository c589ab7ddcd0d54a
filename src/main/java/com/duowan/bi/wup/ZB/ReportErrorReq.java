/*
 * Carries a UserId, an int code and a message string as JCE tags 0, 1 and 2, and moves them to and
 * from the tagged binary form. writeTo and readFrom must agree on each tag's type: tag 1 is an int
 * and tag 2 is a string. Changing either one on only one side breaks decoding. equals and hashCode
 * compare the same three fields, and clone is shallow.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportErrorReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public int iEventType = 0;
    public String sMsg = "";

    public ReportErrorReq() {
    }

    public ReportErrorReq(UserId tId, int iEventType, String sMsg) {
        this.tId = tId;
        this.iEventType = iEventType;
        this.sMsg = sMsg;
    }

    public String className() {
        return "ZB.ReportErrorReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportErrorReq";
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
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // The lazily built static cache_tId is the type template handed to the stream for tag 0.
        tId = ((UserId) jceinputstream.read(cache_tId, 0, false));
        // iEventType's current value is the fallback when tag 1 is absent, so on a new object it
        // is 0.
        iEventType = jceinputstream.read(iEventType, 1, false);
        sMsg = jceinputstream.readString(2, false);
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        // tId and sMsg are written only when non-null. iEventType is always written, so even a
        // default object produces tag 1 with value 0.
        if (tId != null) {
            jceoutputstream.write(tId, 0);
        }
        jceoutputstream.write(iEventType, 1);
        if (sMsg != null) {
            jceoutputstream.write(sMsg, 2);
        }
    }

    public void display(StringBuilder stringbuilder, int i) {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(tId, "tId");
        jcedisplayer.display(iEventType, "iEventType");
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
        ReportErrorReq other = ((ReportErrorReq) obj);
        // The result is true only when tId, iEventType and sMsg all match under JceUtil.equals.
        return (((JceUtil.equals(tId, other.tId)) && (JceUtil.equals(iEventType, other.iEventType))) && (JceUtil.equals(sMsg, other.sMsg)));
    }

    public int hashCode() {
        // The three field hashes are folded by Arrays.hashCode, for example (31+h0)*31*31 + h1*31
        // + h2. These are the same three fields as in equals.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId), JceUtil.hashCode(iEventType), JceUtil.hashCode(sMsg)});
    }

    /**
     * This is shared statically across instances and serves only as the decoding template for tId.
     */
    static UserId cache_tId;
}
