/*
 * Wraps a single UserId as a request struct under tag 0 of the JCE tagged format. readFrom decodes
 * it through a shared prototype, and writeTo leaves it out when it is null, so the encoded form is
 * then empty.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomentMenuReq extends JceStruct implements Cloneable {
    /**
     * Shared prototype that tells the decoder which struct type sits at tag 0; it is created
     * lazily on the first read.
     */
    static UserId cache_tId;

    public UserId tId = null;

    public MomentMenuReq() {
    }

    public MomentMenuReq(final UserId tId) {
        this.tId = tId;
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
        new JceDisplayer(sb, n).display(this.tId, "tId");
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        final MomentMenuReq momentMenuReq = (MomentMenuReq) o;
        return JceUtil.equals(this.tId, momentMenuReq.tId);
    }

    @Override
    public int hashCode() {
        // Hashes the one-element array so the hash depends only on tId, the same field equals
        // compares.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId)});
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        if (MomentMenuReq.cache_tId == null) {
            MomentMenuReq.cache_tId = new UserId();
        }
        // The required flag is false, so a stream without tag 0 does not fail the read.
        this.tId = (UserId) jceInputStream.read(MomentMenuReq.cache_tId, 0, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        // When tId is null nothing is written at all.
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
    }

    public String className() {
        return "ZB.MomentMenuReq";
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MomentMenuReq";
    }
}
