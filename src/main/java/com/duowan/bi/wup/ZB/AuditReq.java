/*
 * Carries six fields of a JCE request on tags 0 to 5: an int, two longs, two ints and a string.
 * The tag order follows the constructor arguments, not the field declarations. writeTo and
 * readFrom use the same tags in ascending order, and equals, hashCode and display follow that
 * order too. Only the string can be null, and it is the only field that writeTo may omit.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AuditReq extends JceStruct implements Cloneable {
    /**
     * The declarations are in a different order from the wire tags. Moving a declaration is
     * harmless, but changing a tag number in readFrom or writeTo breaks decoding of data encoded
     * with the old numbers.
     */
    public int iFrom = 0;
    public long lComId = 0;
    public long lMomId = 0;
    public int iOp = 0;
    public String sBiId = "";
    public int iType = 0;

    public AuditReq() {
    }

    /**
     * The parameter order iType, lMomId, lComId, iFrom, iOp, sBiId is the same as tags 0 to 5.
     */
    public AuditReq(int iType, long lMomId, long lComId, int iFrom, int iOp, String sBiId) {
        this.iType = iType;
        this.lMomId = lMomId;
        this.lComId = lComId;
        this.iFrom = iFrom;
        this.iOp = iOp;
        this.sBiId = sBiId;
    }

    public String className() {
        return "ZB.AuditReq";
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _os = new JceDisplayer(sb, level);
        _os.display(this.iType, "iType");
        _os.display(this.lMomId, "lMomId");
        _os.display(this.lComId, "lComId");
        _os.display(this.iFrom, "iFrom");
        _os.display(this.iOp, "iOp");
        _os.display(this.sBiId, "sBiId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            if (getClass() == o.getClass()) {
                AuditReq t = (AuditReq) o;
                if (JceUtil.equals(this.iType, t.iType) && JceUtil.equals(this.lMomId, t.lMomId) && JceUtil.equals(this.lComId, t.lComId) && JceUtil.equals(this.iFrom, t.iFrom) && JceUtil.equals(this.iOp, t.iOp) && JceUtil.equals(this.sBiId, t.sBiId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.AuditReq";
    }

    public int hashCode() {
        // With six field hashes all 0 the result is 31^6 = 887503681. A change to any one field
        // normally changes the result.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iType), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.lComId), JceUtil.hashCode(this.iFrom), JceUtil.hashCode(this.iOp), JceUtil.hashCode(this.sBiId)});
    }

    public void readFrom(JceInputStream _is) {
        // The reads run in tag order 0 to 5. sBiId comes last via readString, which returns a new
        // value rather than using the current one.
        this.iType = _is.read(this.iType, 0, false);
        this.lMomId = _is.read(this.lMomId, 1, false);
        this.lComId = _is.read(this.lComId, 2, false);
        this.iFrom = _is.read(this.iFrom, 3, false);
        this.iOp = _is.read(this.iOp, 4, false);
        this.sBiId = _is.readString(5, false);
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.iType, 0);
        _os.write(this.lMomId, 1);
        _os.write(this.lComId, 2);
        _os.write(this.iFrom, 3);
        _os.write(this.iOp, 4);
        // sBiId at tag 5 is left out when null. The five numeric tags before it are written on
        // every call.
        if (this.sBiId != null) {
            _os.write(this.sBiId, 5);
        }
    }
}
