/*
 * A request record holding a UserId, a string and a long, converted to and from the JCE tagged
 * format under tags 0, 1 and 2. readFrom uses a lazily built static UserId as the decoding
 * template for tag 0. writeTo skips the two reference fields when they are null but always writes
 * the long.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomentDetail4BiReq extends JceStruct implements Cloneable {
    /**
     * Shared by all instances of this class and separate from the same-named field in
     * ModVipInfoReq, because a static field belongs only to its declaring class.
     */
    static UserId cache_tId;
    public UserId tId;
    public String sBiId;
    public long lBeginId;

    public MomentDetail4BiReq() {
        this.tId = null;
        this.sBiId = "";
        this.lBeginId = 0;
    }

    public String className() {
        return "ZB.MomentDetail4BiReq";
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(sBiId, "sBiId");
        _ds.display(lBeginId, "lBeginId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MomentDetail4BiReq t = (MomentDetail4BiReq) o;
        return JceUtil.equals(tId, t.tId) && JceUtil.equals(sBiId, t.sBiId) && JceUtil.equals(lBeginId, t.lBeginId);
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MomentDetail4BiReq";
    }

    @Override
    public int hashCode() {
        int[] iArr = new int[3];
        iArr[0] = JceUtil.hashCode(tId);
        iArr[1] = JceUtil.hashCode(sBiId);
        iArr[2] = JceUtil.hashCode(lBeginId);
        // For field hashes a, b and c, the result is ((31+a)*31+b)*31+c.
        return Arrays.hashCode(iArr);
    }

    public MomentDetail4BiReq(UserId tId, String sBiId, long lBeginId) {
        this.tId = tId;
        this.sBiId = sBiId;
        this.lBeginId = lBeginId;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.sBiId = _is.readString(1, false);
        // lBeginId keeps its prior value if tag 2 is absent, since that value is passed to the
        // stream as the default.
        this.lBeginId = _is.read(this.lBeginId, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        // A null sBiId omits tag 1 while tag 2 is still written, so the encoded fields are matched
        // by tag number rather than by position.
        if (this.sBiId != null) {
            _os.write(this.sBiId, 1);
        }
        _os.write(this.lBeginId, 2);
    }
}
