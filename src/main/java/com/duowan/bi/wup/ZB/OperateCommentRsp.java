/*
 * Converts a response holding one message string to and from the JCE tag-based binary format,
 * under tag 0. writeTo skips the tag when the string is null, and readFrom reads it back with
 * readString. equals and hashCode both depend on that single field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class OperateCommentRsp extends JceStruct
        implements Cloneable {
    public String sMsg;

    public OperateCommentRsp() {
        // The default is an empty string rather than null, so a default instance still writes tag
        // 0.
        this.sMsg = "";
    }

    public String className() {
        return "ZB.OperateCommentRsp";
    }

    public void display(StringBuilder builder, int level) {
        new JceDisplayer(builder, level).display(this.sMsg, "sMsg");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null) || (getClass() != other.getClass())) {
            return false;
        }
        OperateCommentRsp rsp = (OperateCommentRsp) other;
        return JceUtil.equals(this.sMsg, rsp.sMsg);
    }

    public int hashCode() {
        // With one slot holding hash h, Arrays.hashCode gives 31 + h.
        int[] hashes = new int[1];
        hashes[0] = JceUtil.hashCode(this.sMsg);
        return Arrays.hashCode(hashes);
    }

    public void writeTo(JceOutputStream out) {
        // Setting sMsg to null through the second constructor or the public field is the only way
        // to leave tag 0 out.
        if (this.sMsg != null) {
            out.write(this.sMsg, 0);
        }
    }

    public void readFrom(JceInputStream in) {
        this.sMsg = in.readString(0, false);
    }

    public OperateCommentRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    /**
     * Strings are immutable, so sharing sMsg between the shallow copy and the original is
     * harmless.
     */
    public Object clone() {
        Object copy = null;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            // not thrown: this class implements Cloneable
        }
        return copy;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.OperateCommentRsp";
    }
}
