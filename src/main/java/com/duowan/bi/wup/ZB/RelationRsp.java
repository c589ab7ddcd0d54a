/*
 * Carries a single int iRelation under JCE tag 0, which writeTo writes and readFrom reads back. It
 * has no object fields, so no template or null check is needed.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RelationRsp extends JceStruct implements Cloneable {
    public int iRelation;

    public RelationRsp() {
        this.iRelation = 0;
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iRelation, "iRelation");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && this.getClass() == o.getClass()) {
            RelationRsp t = (RelationRsp) o;
            return JceUtil.equals(this.iRelation, t.iRelation);
        }
        return false;
    }

    /**
     * Arrays.hashCode starts at 1 and computes 31 * 1 + h for the single element, so the result is
     * 31 plus the hash JceUtil gives for iRelation.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iRelation)});
    }

    /**
     * The tag is optional; if it is absent, iRelation keeps its current value, which is 0 after
     * the no-argument constructor.
     */
    public void readFrom(JceInputStream _is) {
        this.iRelation = _is.read(this.iRelation, 0, false);
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.iRelation, 0);
    }

    public RelationRsp(int iRelation) {
        this.iRelation = iRelation;
    }

    public String className() {
        return "ZB.RelationRsp";
    }

    /**
     * Shallow copy; with only a primitive field, the clone is fully independent of the original.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RelationRsp";
    }
}
