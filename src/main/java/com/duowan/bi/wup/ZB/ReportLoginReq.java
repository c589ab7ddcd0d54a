/*
 * Carries a UserId and two ints as JCE tags 0, 1 and 2, and converts them to and from the tagged
 * binary form. Each tag's number and type must match between writeTo, readFrom and any peer that
 * decodes the message. A missing tag on read leaves that field at its fallback. equals, hashCode
 * and display all use the three fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportLoginReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public int iType = 0;
    public int iResult = 0;

    public ReportLoginReq() {
    }

    public ReportLoginReq(UserId tId, int iType, int iResult) {
        this.tId = tId;
        this.iType = iType;
        this.iResult = iResult;
    }

    public String className() {
        return "ZB.ReportLoginReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportLoginReq";
    }

    /**
     * Because the copy is shallow, modifying the clone's UserId also changes the original's.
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
        // The static cache_tId is created once and serves as the decoding template for tag 0.
        tId = ((UserId) jceinputstream.read(cache_tId, 0, false));
        // The current iType and iResult are the fallbacks for absent tags 1 and 2, so a fresh
        // object reads them as 0.
        iType = jceinputstream.read(iType, 1, false);
        iResult = jceinputstream.read(iResult, 2, false);
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        // Only tId can be omitted. Both ints are written unconditionally, so a default object
        // still sends tags 1 and 2 with value 0.
        if (tId != null) {
            jceoutputstream.write(tId, 0);
        }
        jceoutputstream.write(iType, 1);
        jceoutputstream.write(iResult, 2);
    }

    public void display(StringBuilder stringbuilder, int i) {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(tId, "tId");
        jcedisplayer.display(iType, "iType");
        jcedisplayer.display(iResult, "iResult");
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
        ReportLoginReq other = ((ReportLoginReq) obj);
        // The objects are equal only when tId, iType and iResult all match.
        return ((JceUtil.equals(tId, other.tId)) && (JceUtil.equals(iType, other.iType))) && (JceUtil.equals(iResult, other.iResult));

    }

    public int hashCode() {
        // The hash is folded as 31*acc + h from 1 over the same three fields, so equal objects
        // hash alike.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId), JceUtil.hashCode(iType), JceUtil.hashCode(iResult)});
    }

    /**
     * This is the shared decoding template for tId, and it is created lazily on the first
     * readFrom.
     */
    static UserId cache_tId;
}
