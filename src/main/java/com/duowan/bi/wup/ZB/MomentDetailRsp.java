/*
 * Holds a detail response of six fields under tags 0 to 5 of the JCE tagged format: a Moment
 * struct, two CommentEx lists, a long next-begin id, a message string and a Favor list. readFrom
 * and writeTo must agree on those tags and types, and equals, hashCode and display visit the
 * fields in the same order. The static cache fields only guide decoding and are never written out.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MomentDetailRsp extends JceStruct implements Cloneable {
    /**
     * Created lazily in readFrom and shared by all instances; it tells the stream which struct
     * class to decode for tag 0.
     */
    static Moment cache_tMoment;
    /**
     * Each list prototype is given one sample element, which the decoder uses to learn the element
     * type of that list.
     */
    static ArrayList<CommentEx> cache_vHotComment;
    static ArrayList<CommentEx> cache_vComment;
    static ArrayList<Favor> cache_vFavor;

    /**
     * 班级圈
     */
    public Moment tMoment = null;
    /**
     * 热门评论
     */
    public ArrayList<CommentEx> vHotComment = null;
    /**
     * 普通评论
     */
    public ArrayList<CommentEx> vComment = null;
    /**
     * 下次评论开始的id
     */
    public long lNextBeginId = 0;
    /**
     * 提示语
     */
    public String sMsg = "";
    /**
     * 赞
     */
    public ArrayList<Favor> vFavor = null;

    public MomentDetailRsp() {
    }

    public MomentDetailRsp(final Moment tMoment, final ArrayList<CommentEx> vHotComment, final ArrayList<CommentEx> vComment, final long lNextBeginId, final String sMsg, final ArrayList<Favor> vFavor) {
        this.tMoment = tMoment;
        this.vHotComment = vHotComment;
        this.vComment = vComment;
        this.lNextBeginId = lNextBeginId;
        this.sMsg = sMsg;
        this.vFavor = vFavor;
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
        final JceDisplayer jceDisplayer = new JceDisplayer(sb, n);
        jceDisplayer.display(this.tMoment, "tMoment");
        jceDisplayer.display(this.vHotComment, "vHotComment");
        jceDisplayer.display(this.vComment, "vComment");
        jceDisplayer.display(this.lNextBeginId, "lNextBeginId");
        jceDisplayer.display(this.sMsg, "sMsg");
        jceDisplayer.display(this.vFavor, "vFavor");
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        final MomentDetailRsp momentDetailRsp = (MomentDetailRsp) o;
        return JceUtil.equals(this.tMoment, momentDetailRsp.tMoment) && JceUtil.equals(this.vHotComment, momentDetailRsp.vHotComment) && JceUtil.equals(this.vComment, momentDetailRsp.vComment) && JceUtil.equals(this.lNextBeginId, momentDetailRsp.lNextBeginId) && JceUtil.equals(this.sMsg, momentDetailRsp.sMsg) && JceUtil.equals(this.vFavor, momentDetailRsp.vFavor);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tMoment), JceUtil.hashCode(this.vHotComment), JceUtil.hashCode(this.vComment), JceUtil.hashCode(this.lNextBeginId), JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.vFavor)});
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        if (MomentDetailRsp.cache_tMoment == null) {
            MomentDetailRsp.cache_tMoment = new Moment();
        }
        this.tMoment = (Moment) jceInputStream.read(MomentDetailRsp.cache_tMoment, 0, false);
        // Hot comments and normal comments each get their own prototype list, even though both
        // hold CommentEx.
        if (MomentDetailRsp.cache_vHotComment == null) {
            MomentDetailRsp.cache_vHotComment = new ArrayList<CommentEx>();
            MomentDetailRsp.cache_vHotComment.add(new CommentEx());
        }
        // Lists are read in tag order with the required flag false, so a missing list tag does not
        // fail the read; the result is cast to the list type unchecked.
        this.vHotComment = (ArrayList<CommentEx>) jceInputStream.read(MomentDetailRsp.cache_vHotComment, 1, false);
        if (MomentDetailRsp.cache_vComment == null) {
            MomentDetailRsp.cache_vComment = new ArrayList<CommentEx>();
            MomentDetailRsp.cache_vComment.add(new CommentEx());
        }
        this.vComment = (ArrayList<CommentEx>) jceInputStream.read(MomentDetailRsp.cache_vComment, 2, false);
        // Read with its current value as the fallback, so a stream without tag 3 leaves
        // lNextBeginId unchanged (0 on a fresh object).
        this.lNextBeginId = jceInputStream.read(this.lNextBeginId, 3, false);
        this.sMsg = jceInputStream.readString(4, false);
        if (MomentDetailRsp.cache_vFavor == null) {
            MomentDetailRsp.cache_vFavor = new ArrayList<Favor>();
            MomentDetailRsp.cache_vFavor.add(new Favor());
        }
        this.vFavor = (ArrayList<Favor>) jceInputStream.read(MomentDetailRsp.cache_vFavor, 5, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        // Each reference field is written only when non-null. For example, a response with only
        // vComment set and lNextBeginId 20 encodes tags 2 and 3, plus tag 4 because sMsg defaults
        // to a non-null empty string.
        if (this.tMoment != null) {
            jceOutputStream.write(this.tMoment, 0);
        }
        if (this.vHotComment != null) {
            jceOutputStream.write(this.vHotComment, 1);
        }
        if (this.vComment != null) {
            jceOutputStream.write(this.vComment, 2);
        }
        jceOutputStream.write(this.lNextBeginId, 3);
        if (this.sMsg != null) {
            jceOutputStream.write(this.sMsg, 4);
        }
        if (this.vFavor != null) {
            jceOutputStream.write(this.vFavor, 5);
        }
    }

    public String className() {
        return "ZB.MomentDetailRsp";
    }

    /**
     * Returns null if cloning is refused, so callers must check the result.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MomentDetailRsp";
    }
}
