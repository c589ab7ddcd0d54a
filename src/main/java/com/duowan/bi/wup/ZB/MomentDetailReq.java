/*
 * Defines a request record of five fields that is sent in the JCE tagged binary format: a user id
 * struct, two long ids, an int source value and a string. writeTo puts each field under its own
 * tag, 0 to 4, and readFrom decodes the same tags back, so both methods must keep the same tag
 * numbers and types. equals, hashCode and display all go through the same five fields in tag
 * order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomentDetailReq extends JceStruct implements Cloneable {
    /**
     * Prototype UserId shared by every instance. readFrom creates it once and passes it to the
     * stream so the decoder knows which struct type to build for tag 0.
     */
    static UserId cache_tId;

    /**
     * 用户标示
     */
    public UserId tId = null;
    /**
     * 班级圈id
     */
    public long lMomId = 0;
    /**
     * 开始位置
     */
    public long lBeginId = 0;
    public int iMomSrc = 0;
    public String sBiId = "";

    public MomentDetailReq() {
    }

    public MomentDetailReq(final UserId tId, final long lMomId, final long lBeginId, final int iMomSrc, final String sBiId) {
        this.tId = tId;
        this.lMomId = lMomId;
        this.lBeginId = lBeginId;
        this.iMomSrc = iMomSrc;
        this.sBiId = sBiId;
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
        final JceDisplayer jceDisplayer = new JceDisplayer(sb, n);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.lMomId, "lMomId");
        jceDisplayer.display(this.lBeginId, "lBeginId");
        jceDisplayer.display(this.iMomSrc, "iMomSrc");
        jceDisplayer.display(this.sBiId, "sBiId");
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass instead of using instanceof means a subclass instance never equals a
        // MomentDetailReq, even when all its fields match.
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        final MomentDetailReq momentDetailReq = (MomentDetailReq) o;
        return JceUtil.equals(this.tId, momentDetailReq.tId) && JceUtil.equals(this.lMomId, momentDetailReq.lMomId) && JceUtil.equals(this.lBeginId, momentDetailReq.lBeginId) && JceUtil.equals(this.iMomSrc, momentDetailReq.iMomSrc) && JceUtil.equals(this.sBiId, momentDetailReq.sBiId);
    }

    @Override
    public int hashCode() {
        // Combines the five per-field hashes with Arrays.hashCode over the same fields equals
        // compares, so equal requests always get equal hashes.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.lBeginId), JceUtil.hashCode(this.iMomSrc), JceUtil.hashCode(this.sBiId)});
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        if (MomentDetailReq.cache_tId == null) {
            MomentDetailReq.cache_tId = new UserId();
        }
        // Every read passes false as the required flag, so a missing tag is not an error. Each
        // primitive read uses the field's current value as its fallback; for example, a stream
        // without tag 2 leaves lBeginId at 0 on a fresh object.
        this.tId = (UserId) jceInputStream.read(MomentDetailReq.cache_tId, 0, false);
        this.lMomId = jceInputStream.read(this.lMomId, 1, false);
        this.lBeginId = jceInputStream.read(this.lBeginId, 2, false);
        this.iMomSrc = jceInputStream.read(this.iMomSrc, 3, false);
        this.sBiId = jceInputStream.readString(4, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        // Null object fields are skipped and their tags left out, while primitives are always
        // written. For example, tId null with lMomId 7 encodes tags 1 to 4 only.
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
        jceOutputStream.write(this.lMomId, 1);
        jceOutputStream.write(this.lBeginId, 2);
        jceOutputStream.write(this.iMomSrc, 3);
        if (this.sBiId != null) {
            jceOutputStream.write(this.sBiId, 4);
        }
    }

    public String className() {
        return "ZB.MomentDetailReq";
    }

    /**
     * Returns null instead of throwing when cloning is refused, so callers must check the result.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MomentDetailReq";
    }
}
