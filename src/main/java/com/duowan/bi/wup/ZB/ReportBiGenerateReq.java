/*
 * Carries a UserId, a string and three ints, and encodes them as JCE tags 0 to 4. readFrom decodes
 * the same tags in the same order. Every field is optional on read, so a partial message leaves
 * the missing fields at their fallbacks. equals, hashCode and display all use these five fields in
 * tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportBiGenerateReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public String sBiId = "";
    public int iResult = 0;
    public int iTimes = 0;
    public int iFlag = 0;

    public ReportBiGenerateReq() {
    }

    public ReportBiGenerateReq(UserId tId, String sBiId, int iResult, int iTimes, int iFlag) {
        this.tId = tId;
        this.sBiId = sBiId;
        this.iResult = iResult;
        this.iTimes = iTimes;
        this.iFlag = iFlag;
    }

    public String className() {
        return "ZB.ReportBiGenerateReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportBiGenerateReq";
    }

    /**
     * Gives a shallow copy: tId is shared with the original, not duplicated.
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
        // The static cache_tId only tells the stream which struct type to decode for tag 0, and it
        // is built once on first use.
        tId = ((UserId) jceinputstream.read(cache_tId, 0, false));
        sBiId = jceinputstream.readString(1, false);
        // The int reads pass the field's current value as the default for a missing tag, so
        // re-reading into a used object keeps the old values of absent ints.
        iResult = jceinputstream.read(iResult, 2, false);
        iTimes = jceinputstream.read(iTimes, 3, false);
        iFlag = jceinputstream.read(iFlag, 4, false);
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        // tId and sBiId are skipped when null, so the peer sees no tag 0 or tag 1 at all. The
        // three ints are always sent.
        if (tId != null) {
            jceoutputstream.write(tId, 0);
        }
        if (sBiId != null) {
            jceoutputstream.write(sBiId, 1);
        }
        jceoutputstream.write(iResult, 2);
        jceoutputstream.write(iTimes, 3);
        jceoutputstream.write(iFlag, 4);
    }

    public void display(StringBuilder stringbuilder, int i) {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(tId, "tId");
        jcedisplayer.display(sBiId, "sBiId");
        jcedisplayer.display(iResult, "iResult");
        jcedisplayer.display(iTimes, "iTimes");
        jcedisplayer.display(iFlag, "iFlag");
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
        ReportBiGenerateReq other = ((ReportBiGenerateReq) obj);
        // The fields are compared with JceUtil.equals in tag order, and the && chain stops at the
        // first mismatch.
        return (((JceUtil.equals(tId, other.tId)) && (JceUtil.equals(sBiId, other.sBiId))) && (JceUtil.equals(iResult, other.iResult))) && (JceUtil.equals(iTimes, other.iTimes)) && (JceUtil.equals(iFlag, other.iFlag));

    }

    public int hashCode() {
        // For example, with five field hashes h0 to h4 the result is
        // ((((31+h0)*31+h1)*31+h2)*31+h3)*31+h4, with int overflow wrapping silently.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId), JceUtil.hashCode(sBiId), JceUtil.hashCode(iResult),
                JceUtil.hashCode(iTimes), JceUtil.hashCode(iFlag)});
    }

    /**
     * This is a template for decoding tag 0, shared by all instances of this class.
     */
    static UserId cache_tId;
}
