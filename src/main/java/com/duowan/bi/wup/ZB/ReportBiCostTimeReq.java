/*
 * Holds one record of a UserId, a string and four ints, and converts it to and from the JCE tagged
 * binary form, using tags 0 to 5 in declaration order. writeTo and readFrom must keep the same tag
 * and type for each field, and so must any peer that decodes this message. equals and hashCode
 * cover the same six fields. display prints them in tag order, and clone gives a shallow copy.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportBiCostTimeReq extends JceStruct implements Cloneable {
    public UserId tId = null;
    public String sBiId = "";
    public int iType = 0;
    public int iTime = 0;
    public int iFlag = 0;
    public int iFrom = 0;

    public ReportBiCostTimeReq() {
    }

    public ReportBiCostTimeReq(UserId tId, String sBiId, int iType, int iTime, int iFlag, int iFrom) {
        this.tId = tId;
        this.sBiId = sBiId;
        this.iType = iType;
        this.iTime = iTime;
        this.iFlag = iFlag;
        this.iFrom = iFrom;
    }

    public String className() {
        return "ZB.ReportBiCostTimeReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportBiCostTimeReq";
    }

    /**
     * Object.clone copies fields shallowly, so the clone and the original share one UserId
     * instance. If super.clone refuses, the exception is swallowed and null is returned.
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
        // cache_tId is passed to the stream as the type template for tag 0. The false flag lets
        // the tag be missing from the input.
        tId = ((UserId) jceinputstream.read(cache_tId, 0, false));
        sBiId = jceinputstream.readString(1, false);
        // The current value of iType is passed as the fallback, so on a fresh object a message
        // without tag 2 leaves it at 0.
        iType = jceinputstream.read(iType, 2, false);
        iTime = jceinputstream.read(iTime, 3, false);
        iFlag = jceinputstream.read(iFlag, 4, false);
        iFrom = jceinputstream.read(iFrom, 5, false);
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        // Null object fields are left out of the output, while the four ints are written every
        // time, even when they are 0.
        if (tId != null) {
            jceoutputstream.write(tId, 0);
        }
        if (sBiId != null) {
            jceoutputstream.write(sBiId, 1);
        }
        jceoutputstream.write(iType, 2);
        jceoutputstream.write(iTime, 3);
        jceoutputstream.write(iFlag, 4);
        jceoutputstream.write(iFrom, 5);
    }

    public void display(StringBuilder stringbuilder, int i) {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(tId, "tId");
        jcedisplayer.display(sBiId, "sBiId");
        jcedisplayer.display(iType, "iType");
        jcedisplayer.display(iTime, "iTime");
        jcedisplayer.display(iFlag, "iFlag");
        jcedisplayer.display(iFrom, "iFrom");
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
        ReportBiCostTimeReq other = ((ReportBiCostTimeReq) obj);
        // Two objects are equal only when all six fields match. The getClass check above also
        // means an instance of a subclass never equals one of this class.
        return (((JceUtil.equals(tId, other.tId)) && (JceUtil.equals(sBiId, other.sBiId))) && (JceUtil.equals(iType, other.iType))) && (JceUtil.equals(iTime, other.iTime)) && (JceUtil.equals(iFlag, other.iFlag)) && (JceUtil.equals(iFrom, other.iFrom));
    }

    public int hashCode() {
        // Arrays.hashCode folds the field hashes as 31*acc + h, starting from 1. It hashes the
        // same six fields that equals compares, so equal objects give equal hashes.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId), JceUtil.hashCode(sBiId), JceUtil.hashCode(iType),
                JceUtil.hashCode(iTime), JceUtil.hashCode(iFlag), JceUtil.hashCode(iFrom)});
    }

    /**
     * Because the field is static, one instance is shared by every ReportBiCostTimeReq. It is
     * created on the first readFrom and is used only as the decoding template for tId.
     */
    static UserId cache_tId;
}
