/*
 * Represents a list response with a list of MomComment entries under tag 0 and a long next-begin
 * id under tag 1, in the JCE tagged format. readFrom decodes the list through a shared one-element
 * prototype. writeTo leaves the list out when it is null but always writes the id.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MomentListRsp extends JceStruct implements Cloneable {
    /**
     * Static prototype shared by all instances; its single MomComment element tells the decoder
     * the element type for tag 0.
     */
    static ArrayList<MomComment> cache_vMomCom;

    /**
     * 班级圈列表
     */
    public ArrayList<MomComment> vMomCom = null;
    /**
     * 下次听班级圈列表开始的ID
     */
    public long lNextBeginId = 0;

    public MomentListRsp() {
    }

    public MomentListRsp(final ArrayList<MomComment> vMomCom, final long lNextBeginId) {
        this.vMomCom = vMomCom;
        this.lNextBeginId = lNextBeginId;
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
        final JceDisplayer jceDisplayer = new JceDisplayer(sb, n);
        jceDisplayer.display(this.vMomCom, "vMomCom");
        jceDisplayer.display(this.lNextBeginId, "lNextBeginId");
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        final MomentListRsp momentListRsp = (MomentListRsp) o;
        return JceUtil.equals(this.vMomCom, momentListRsp.vMomCom) && JceUtil.equals(this.lNextBeginId, momentListRsp.lNextBeginId);
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes with Arrays.hashCode, matching the fields that equals
        // compares.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vMomCom), JceUtil.hashCode(this.lNextBeginId)});
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        if (MomentListRsp.cache_vMomCom == null) {
            MomentListRsp.cache_vMomCom = new ArrayList<MomComment>();
            MomentListRsp.cache_vMomCom.add(new MomComment());
        }
        // The optional read means a stream without tag 0 does not fail; the result is cast to the
        // list type unchecked.
        this.vMomCom = (ArrayList<MomComment>) jceInputStream.read(MomentListRsp.cache_vMomCom, 0, false);
        this.lNextBeginId = jceInputStream.read(this.lNextBeginId, 1, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        if (this.vMomCom != null) {
            jceOutputStream.write(this.vMomCom, 0);
        }
        // Always written, so a response with vMomCom null and lNextBeginId 0 still encodes tag 1
        // with the value 0.
        jceOutputStream.write(this.lNextBeginId, 1);
    }

    public String className() {
        return "ZB.MomentListRsp";
    }

    /**
     * Returns null when cloning is refused, so callers must check the result.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MomentListRsp";
    }
}
