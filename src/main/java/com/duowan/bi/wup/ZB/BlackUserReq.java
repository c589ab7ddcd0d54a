/*
 * Carries two longs, two ints and a reason string through the JCE tagged encoding. writeTo puts
 * each field under a fixed tag from 0 to 4, and readFrom reads the same tags back in the same
 * order. When a field is added or renumbered, both methods must change together. equals, hashCode
 * and display all cover the same five fields, so a new field belongs in each of them too.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 加入黑名单参数
 */
public class BlackUserReq extends JceStruct implements Cloneable {
    public long lUid = 0L;
    public long lUserId = 0L;
    public int iBlackLevel = 0;
    /**
     * Starts as the empty string, but the full constructor can set it to null, and writeTo then
     * leaves tag 3 out of the output.
     */
    public String sReason = "";
    public int iDurationTime = 0;

    public BlackUserReq() {
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.lUid, "lUid");
        displayer.display(this.lUserId, "lUserId");
        displayer.display(this.iBlackLevel, "iBlackLevel");
        displayer.display(this.sReason, "sReason");
        displayer.display(this.iDurationTime, "iDurationTime");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        // The getClass comparison means an instance of a subclass never equals a BlackUserReq,
        // even when all five fields match.
        if ((o == null) || (getClass() != o.getClass()))
            return false;
        BlackUserReq req = (BlackUserReq) o;
        boolean same = (JceUtil.equals(this.lUid, req.lUid)) && (JceUtil.equals(this.lUserId, req.lUserId)) && (JceUtil.equals(this.iBlackLevel, req.iBlackLevel)) && (JceUtil.equals(this.sReason, req.sReason)) && (JceUtil.equals(this.iDurationTime, req.iDurationTime));
        return same;
    }

    public int hashCode() {
        // One hash per field goes into the array and Arrays.hashCode combines them, which stays
        // consistent with equals only while both use the same field list.
        int[] hashes = new int[5];
        hashes[0] = JceUtil.hashCode(this.lUid);
        hashes[1] = JceUtil.hashCode(this.lUserId);
        hashes[2] = JceUtil.hashCode(this.iBlackLevel);
        hashes[3] = JceUtil.hashCode(this.sReason);
        hashes[4] = JceUtil.hashCode(this.iDurationTime);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        // Each primitive read passes the current field value as its default and false to mark the
        // tag optional; tags 0 to 4 must match those in writeTo.
        this.lUid = stream.read(this.lUid, 0, false);
        this.lUserId = stream.read(this.lUserId, 1, false);
        this.iBlackLevel = stream.read(this.iBlackLevel, 2, false);
        this.sReason = stream.readString(3, false);
        this.iDurationTime = stream.read(this.iDurationTime, 4, false);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.lUid, 0);
        stream.write(this.lUserId, 1);
        stream.write(this.iBlackLevel, 2);
        // The three numeric fields are always written, but a null reason is skipped instead of
        // written.
        if (this.sReason != null)
            stream.write(this.sReason, 3);
        stream.write(this.iDurationTime, 4);
    }

    public BlackUserReq(long lUid, long lUserId, int iBlackLevel, String sReason, int iDurationTime) {
        this.lUid = lUid;
        this.lUserId = lUserId;
        this.iBlackLevel = iBlackLevel;
        this.sReason = sReason;
        this.iDurationTime = iDurationTime;
    }

    public String className() {
        // Returns the name with only the ZB prefix; fullClassName adds the Java package in front.
        return "ZB.BlackUserReq";
    }

    public Object clone() {
        Object copy = null;
        try {
            // If super.clone throws CloneNotSupportedException, the exception is swallowed and
            // this method returns null.
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return copy;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.BlackUserReq";
    }
}
