/*
 * Defines a JCE reply struct pairing a Moment at tag 0 with a message string at tag 1. readFrom
 * decodes the Moment through a lazily created static prototype, and writeTo leaves out whichever
 * field is null. equals, hashCode and clone operate on both fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostMomentRsp extends JceStruct implements Cloneable {
    public String sMsg = "";
    /**
     * Fields are declared in alphabetical order, but tMoment takes tag 0 and sMsg tag 1 on the
     * wire.
     */
    public Moment tMoment = null;

    public PostMomentRsp() {
    }

    public PostMomentRsp(Moment tMoment, String sMsg) {
        this();
        this.tMoment = tMoment;
        this.sMsg = sMsg;
    }

    public String className() {
        return "ZB.PostMomentRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PostMomentRsp";
    }

    public void writeTo(JceOutputStream _os) {
        if (this.tMoment != null) {
            _os.write(this.tMoment, 0);
        }
        if (this.sMsg != null) {
            _os.write(this.sMsg, 1);
        }
    }

    /**
     * Created on the first readFrom call and then reused by every instance, so later decodes do
     * not build a new Moment prototype.
     */
    static Moment cache_tMoment;

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tMoment, "tMoment");
        _ds.display(this.sMsg, "sMsg");
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tMoment == null) {
            cache_tMoment = new Moment();
        }
        this.tMoment = (Moment) _is.read(cache_tMoment, 0, false);
        this.sMsg = _is.readString(1, false);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PostMomentRsp that = (PostMomentRsp) o;
        if (JceUtil.equals(this.tMoment, that.tMoment) && JceUtil.equals(this.sMsg, that.sMsg)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tMoment), JceUtil.hashCode(this.sMsg)});
    }

    public Object clone() {
        // The copy is shallow: the clone points at the same Moment object, so changes to that
        // object's contents show through both.
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }
}
