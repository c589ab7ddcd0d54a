/*
 * Carries a single integer count as JCE tag 0, with matching encode, decode, display, equality and
 * hashing over that one field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class CommentMsgNumRsp extends JceStruct implements Cloneable {
    /**
     * Always written, so a count of 0 still appears on the wire.
     */
    public int iCount = 0;

    public CommentMsgNumRsp() {
    }

    public CommentMsgNumRsp(int in_iCount) {
        this.iCount = in_iCount;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.iCount, 0);
    }

    public void readFrom(JceInputStream _is) {
        // If the input lacks tag 0, the count stays as it was, so a fresh response reads as 0.
        this.iCount = _is.read(this.iCount, 0, false);
    }

    public void display(StringBuilder _os, int _level) {
        new JceDisplayer(_os, _level).display(this.iCount, "iCount");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return JceUtil.equals(this.iCount, ((CommentMsgNumRsp) o).iCount);
    }

    public int hashCode() {
        // Wrapping one hash h in Arrays.hashCode gives 31 + h, the same scheme the multi-field
        // structs use.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iCount)});
    }

    public String className() {
        return "ZB.CommentMsgNumRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.CommentMsgNumRsp";
    }

    /**
     * The only field is a primitive, so the clone is fully independent.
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
