/*
 * Carries one response as a JCE struct with the string sMsg at tag 0 and the int iOp at tag 1.
 * writeTo encodes and readFrom decodes with the same tags, and equals and hashCode both use the
 * two fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostCommentExFavorRsp extends JceStruct implements Cloneable {

    public PostCommentExFavorRsp() {
        // sMsg starts as an empty string rather than null, so a default-built response still
        // writes tag 0.
        this.sMsg = "";
        this.iOp = 0;
    }

    @Override
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.sMsg, "sMsg");
        displayer.display(this.iOp, "iOp");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            PostCommentExFavorRsp other = (PostCommentExFavorRsp) o;
            return !JceUtil.equals(this.sMsg, other.sMsg) ? false : JceUtil.equals(this.iOp, other.iOp);
        } else {
            return false;
        }
    }

    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.iOp)};
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        // Both tags are optional; the int read falls back to the current iOp when tag 1 is absent.
        this.sMsg = stream.readString(0, false);
        this.iOp = stream.read(this.iOp, 1, false);
    }

    public void writeTo(JceOutputStream stream) {
        // A null sMsg, which the two-argument constructor allows, is left out of the stream
        // instead of being written.
        if (this.sMsg != null) {
            stream.write(this.sMsg, 0);
        }

        stream.write(this.iOp, 1);
    }

    public PostCommentExFavorRsp(String sMsg, int iOp) {
        this.sMsg = sMsg;
        this.iOp = iOp;
    }

    public String className() {
        return "ZB.PostCommentExFavorRsp";
    }

    /**
     * super.clone() makes the copy; if it throws CloneNotSupportedException, null is returned.
     */
    public Object clone() {
        Object copy = null;

        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return copy;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PostCommentExFavorRsp";
    }

    public String sMsg;
    public int iOp;
}
