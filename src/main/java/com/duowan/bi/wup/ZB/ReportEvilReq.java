/*
 * Carries a UserId, two ints and two longs as JCE tags 0 to 4, and converts them to and from the
 * tagged binary form. The long fields are read and written through the long overloads, so tags 3
 * and 4 must stay 64-bit on both sides. Shrinking them to int would misdecode values above
 * Integer.MAX_VALUE. equals, hashCode and display cover all five fields, and clone is shallow.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportEvilReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public int iReason = 0;
    public int iType = 0;
    public long lId = 0L;
    public long lExId = 0L;

    public ReportEvilReq() {
    }

    public ReportEvilReq(UserId tId, int iReason, int iType, long lId, long lExId) {
        this.tId = tId;
        this.iReason = iReason;
        this.iType = iType;
        this.lId = lId;
        this.lExId = lExId;
    }

    public String className() {
        return "ZB.ReportEvilReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportEvilReq";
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
        // The static cache_tId is built on first use and passed as the type template for tag 0.
        tId = ((UserId) jceinputstream.read(cache_tId, 0, false));
        iReason = jceinputstream.read(iReason, 1, false);
        iType = jceinputstream.read(iType, 2, false);
        // lId is passed as the fallback, so when tag 3 is missing a fresh object keeps 0L.
        lId = jceinputstream.read(lId, 3, false);
        lExId = jceinputstream.read(lExId, 4, false);
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        // Only tId can be null and skipped. The two ints and two longs are always written, even at
        // their zero defaults.
        if (tId != null) {
            jceoutputstream.write(tId, 0);
        }
        jceoutputstream.write(iReason, 1);
        jceoutputstream.write(iType, 2);
        jceoutputstream.write(lId, 3);
        jceoutputstream.write(lExId, 4);
    }

    public void display(StringBuilder stringbuilder, int i) {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(tId, "tId");
        jcedisplayer.display(iReason, "iReason");
        jcedisplayer.display(iType, "iType");
        jcedisplayer.display(lId, "lId");
        jcedisplayer.display(lExId, "lExId");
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
        ReportEvilReq other = ((ReportEvilReq) obj);
        // Each of the five fields must match under JceUtil.equals for the objects to be equal.
        return (((((JceUtil.equals(tId, other.tId)) && (JceUtil.equals(iReason, other.iReason))) && (JceUtil.equals(iType, other.iType))) && (JceUtil.equals(lId, other.lId))) && (JceUtil.equals(lExId, other.lExId)));

    }

    public int hashCode() {
        // Each long is first reduced to an int by JceUtil.hashCode, and the five ints are then
        // folded as 31*acc + h starting from 1.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId), JceUtil.hashCode(iReason), JceUtil.hashCode(iType),
                JceUtil.hashCode(lId), JceUtil.hashCode(lExId)});
    }

    /**
     * This is the decoding template for tId, shared statically by all ReportEvilReq instances.
     */
    static UserId cache_tId;
}
