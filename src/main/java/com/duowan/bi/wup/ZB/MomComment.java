/*
 * Pairs one Moment with a list of CommentEx entries and moves them through the JCE tagged format,
 * with the Moment under tag 0 and the list under tag 1. readFrom decodes the nested structures
 * with the help of static template objects, while writeTo omits whichever field is null. equals
 * and hashCode compare both fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MomComment extends JceStruct implements Cloneable {
    static Moment cache_tMoment;
    /**
     * A template list shared by all instances for decoding tag 1; it holds one CommentEx so the
     * stream knows the element type of the list.
     */
    static ArrayList<CommentEx> cache_vHotComment;
    public Moment tMoment;
    public ArrayList<CommentEx> vHotComment;

    public MomComment() {
        this.tMoment = null;
        this.vHotComment = null;
    }

    public String className() {
        return "ZB.MomComment";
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
        _ds.display(tMoment, "tMoment");
        _ds.display(vHotComment, "vHotComment");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MomComment t = (MomComment) o;
        return JceUtil.equals(tMoment, t.tMoment) && JceUtil.equals(vHotComment, t.vHotComment);
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MomComment";
    }

    @Override
    public int hashCode() {
        int[] iArr = new int[2];
        iArr[0] = JceUtil.hashCode(tMoment);
        iArr[1] = JceUtil.hashCode(vHotComment);
        return Arrays.hashCode(iArr);
    }

    public MomComment(Moment tMoment, ArrayList<CommentEx> vHotComment) {
        this.tMoment = tMoment;
        this.vHotComment = vHotComment;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tMoment == null) {
            cache_tMoment = new Moment();
        }
        this.tMoment = (Moment) _is.read(cache_tMoment, 0, false);
        // The template needs an element because the stream takes the list's element type from it.
        // It is built only on the first decode, and later calls reuse it.
        if (cache_vHotComment == null) {
            cache_vHotComment = new ArrayList<>();
            cache_vHotComment.add(new CommentEx());
        }
        this.vHotComment = (ArrayList) _is.read(cache_vHotComment, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.tMoment != null) {
            _os.write(this.tMoment, 0);
        }
        // Either field may be null, in which case its tag is left out, so the output can contain
        // neither tag.
        if (this.vHotComment != null) {
            _os.write(this.vHotComment, 1);
        }
    }
}
