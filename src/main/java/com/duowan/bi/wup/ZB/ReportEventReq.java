/*
 * Carries a UserId and two strings as JCE tags 0, 1 and 2, and converts them to and from the
 * tagged binary form. All three fields are objects, so every one of them is optional on write as
 * well as on read. If all three are null, writeTo emits nothing. equals, hashCode and display use
 * the same three fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportEventReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public String sType = "";
    public String sContent = "";

    public ReportEventReq() {
    }

    public ReportEventReq(UserId tId, String sType, String sContent) {
        this.tId = tId;
        this.sType = sType;
        this.sContent = sContent;
    }

    public String className() {
        return "ZB.ReportEventReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportEventReq";
    }

    /**
     * Because the copy is shallow, the clone holds the same UserId reference as the original.
     */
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
        // cache_tId, created once and shared, is the template that tells the stream which struct
        // to decode at tag 0.
        tId = ((UserId) jceinputstream.read(cache_tId, 0, false));
        // Both strings are read with the optional flag, so a message that omits a tag does not
        // fail the decode.
        sType = jceinputstream.readString(1, false);
        sContent = jceinputstream.readString(2, false);
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        // Each field is skipped when null, so the output has only the tags whose values are set.
        // With the "" defaults, tags 1 and 2 are still written as empty strings.
        if (tId != null) {
            jceoutputstream.write(tId, 0);
        }
        if (sType != null) {
            jceoutputstream.write(sType, 1);
        }
        if (sContent != null) {
            jceoutputstream.write(sContent, 2);
        }
    }

    public void display(StringBuilder stringbuilder, int i) {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(tId, "tId");
        jcedisplayer.display(sType, "sType");
        jcedisplayer.display(sContent, "sContent");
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
        ReportEventReq other = ((ReportEventReq) obj);
        // The result is true only when tId, sType and sContent all match.
        return (((JceUtil.equals(tId, other.tId)) && (JceUtil.equals(sType, other.sType))) && (JceUtil.equals(sContent, other.sContent)));

    }

    public int hashCode() {
        // The hash is folded as 31*acc + h over tId, sType and sContent, starting from 1, so it is
        // consistent with equals.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId), JceUtil.hashCode(sType), JceUtil.hashCode(sContent)});
    }

    /**
     * This is a static decoding template for tId, shared by every ReportEventReq.
     */
    static UserId cache_tId;
}
