/*
 * Carries four numeric fields of a comment-modify request and converts them to and from the tagged
 * JCE wire format. writeTo and readFrom must stay in step, with each field using the same tag in
 * both. display, equals and hashCode walk the same four fields, so two requests that encode alike
 * also compare and hash alike.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class CommentModifyReq extends JceStruct implements Cloneable {
    /**
     * The declaration order differs from the wire order. On the wire comid is tag 0, momid tag 1,
     * parentcomid tag 2 and state tag 3, which matches the four-argument constructor rather than
     * this list.
     */
    public long comid = 0;
    public int state = 0;
    public long momid = 0;
    public long parentcomid = 0;

    public CommentModifyReq() {
    }

    /**
     * Arguments follow tag order, so new CommentModifyReq(7, 3, 0, 1) sets comid 7, momid 3,
     * parentcomid 0 and state 1.
     */
    public CommentModifyReq(long in_comid, long in_momid, long in_parentcomid, int in_state) {
        this.comid = in_comid;
        this.momid = in_momid;
        this.parentcomid = in_parentcomid;
        this.state = in_state;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.comid, 0);
        _os.write(this.momid, 1);
        _os.write(this.parentcomid, 2);
        _os.write(this.state, 3);
    }

    public void readFrom(JceInputStream _is) {
        // No tag is required here. When a tag is missing from the input, the field's current value
        // is passed back, so a fresh object keeps 0.
        this.comid = _is.read(this.comid, 0, false);
        this.momid = _is.read(this.momid, 1, false);
        this.parentcomid = _is.read(this.parentcomid, 2, false);
        this.state = _is.read(this.state, 3, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.comid, "comid");
        _ds.display(this.momid, "momid");
        _ds.display(this.parentcomid, "parentcomid");
        _ds.display(this.state, "state");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CommentModifyReq t = (CommentModifyReq) o;
        if (!JceUtil.equals(this.comid, t.comid) || !JceUtil.equals(this.momid, t.momid) || !JceUtil.equals(this.parentcomid, t.parentcomid) || !JceUtil.equals(this.state, t.state)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.comid), JceUtil.hashCode(this.momid),
                JceUtil.hashCode(this.parentcomid), JceUtil.hashCode(this.state)});
    }

    public String className() {
        return "ZB.CommentModifyReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.CommentModifyReq";
    }

    /**
     * Object.clone copies the four primitive fields, so the copy is independent of this request.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }
}
