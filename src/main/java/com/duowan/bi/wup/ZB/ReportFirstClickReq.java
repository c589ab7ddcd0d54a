/*
 * Carries a UserId and one int as JCE tags 0 and 1, and converts them to and from the tagged
 * binary form. readFrom and writeTo must keep tag 1 as an int. tId is optional in both directions,
 * while iLocation is always written. equals and hashCode compare the same two fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportFirstClickReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public int iLocation = 0;

    public ReportFirstClickReq() {
    }

    public ReportFirstClickReq(UserId tId, int iLocation) {
        this.tId = tId;
        this.iLocation = iLocation;
    }

    public String className() {
        return "ZB.ReportFirstClickReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportFirstClickReq";
    }

    /**
     * Object.clone copies the fields as they are, so tId is shared between the copy and the
     * original.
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
        // cache_tId is the shared static template for decoding tag 0, and it is created on the
        // first readFrom.
        tId = ((UserId) jceinputstream.read(cache_tId, 0, false));
        // When tag 1 is missing, iLocation keeps its current value, which is 0 on a fresh object.
        iLocation = jceinputstream.read(iLocation, 1, false);
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        // Leaving out a null tId means the peer receives only tag 1.
        if (tId != null) {
            jceoutputstream.write(tId, 0);
        }
        jceoutputstream.write(iLocation, 1);
    }

    public void display(StringBuilder stringbuilder, int i) {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(tId, "tId");
        jcedisplayer.display(iLocation, "iLocation");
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
        ReportFirstClickReq other = ((ReportFirstClickReq) obj);
        // The result is true only when both tId and iLocation match.
        return (((JceUtil.equals(tId, other.tId)) && (JceUtil.equals(iLocation, other.iLocation))));

    }

    public int hashCode() {
        // The hash is (31 + hash of tId)*31 + hash of iLocation, matching the fields used by
        // equals.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId), JceUtil.hashCode(iLocation)});
    }

    /**
     * This is a static template shared by all instances, used only to tell the stream how to
     * decode tId.
     */
    static UserId cache_tId;
}
