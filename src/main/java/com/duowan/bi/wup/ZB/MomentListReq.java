/*
 * Models a list request of four fields under tags 0 to 3 of the JCE tagged format: a user id
 * struct, an int type, a begin id and a uid. writeTo and readFrom must keep the same mapping from
 * tag to field, and equals, hashCode and display visit the same four fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomentListReq extends JceStruct implements Cloneable {
    /**
     * Shared prototype that only tells readFrom's decoder the struct type for tag 0; it is created
     * on the first read.
     */
    static UserId cache_tId;

    /**
     * 用户标示
     */
    public UserId tId = null;
    public int iType = 0;
    /**
     * 开始ID
     */
    public long lBeginId = 0;
    public long lUid = 0;

    public MomentListReq() {
    }

    public MomentListReq(final UserId tId, final int iType, final long lBeginId, final long lUid) {
        this.tId = tId;
        this.iType = iType;
        this.lBeginId = lBeginId;
        this.lUid = lUid;
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
        final JceDisplayer jceDisplayer = new JceDisplayer(sb, n);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.iType, "iType");
        jceDisplayer.display(this.lBeginId, "lBeginId");
        jceDisplayer.display(this.lUid, "lUid");
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        final MomentListReq momentListReq = (MomentListReq) o;
        // All four fields must match after an exact class check, so two requests that differ only
        // in lUid are unequal.
        return JceUtil.equals(this.tId, momentListReq.tId) && JceUtil.equals(this.iType, momentListReq.iType) && JceUtil.equals(this.lBeginId, momentListReq.lBeginId) && JceUtil.equals(this.lUid, momentListReq.lUid);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.lBeginId), JceUtil.hashCode(this.lUid)});
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        if (MomentListReq.cache_tId == null) {
            MomentListReq.cache_tId = new UserId();
        }
        // The required flag is false throughout, so a stream without tag 3 leaves lUid at its
        // previous value instead of failing.
        this.tId = (UserId) jceInputStream.read(MomentListReq.cache_tId, 0, false);
        this.iType = jceInputStream.read(this.iType, 1, false);
        this.lBeginId = jceInputStream.read(this.lBeginId, 2, false);
        this.lUid = jceInputStream.read(this.lUid, 3, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        // Only tId can be null, and it is then left out; iType, lBeginId and lUid are always
        // written, including when they are zero.
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
        jceOutputStream.write(this.iType, 1);
        jceOutputStream.write(this.lBeginId, 2);
        jceOutputStream.write(this.lUid, 3);
    }

    public String className() {
        return "ZB.MomentListReq";
    }

    /**
     * Returns null instead of throwing when cloning is refused.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MomentListReq";
    }
}
