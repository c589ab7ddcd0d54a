/*
 * Wraps one message string as a JCE struct under tag 0, with matching read, write, compare, hash
 * and display methods.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class CancelPayRsp extends JceStruct implements Cloneable {
    public String sMsg = "";

    public CancelPayRsp() {
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.sMsg, "sMsg");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;
        CancelPayRsp rsp = (CancelPayRsp) o;
        boolean same = JceUtil.equals(this.sMsg, rsp.sMsg);
        return same;
    }

    public int hashCode() {
        int[] hashes = new int[1];
        hashes[0] = JceUtil.hashCode(this.sMsg);
        // With a single element, Arrays.hashCode returns 31 + h, where h is the JceUtil hash of
        // sMsg.
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        // Tag 0 is read as optional, matching the single tag that writeTo emits.
        this.sMsg = stream.readString(0, false);
    }

    public void writeTo(JceOutputStream stream) {
        // A null sMsg, which the one-argument constructor allows, is left out, so the encoded
        // struct is then empty.
        if (this.sMsg != null)
            stream.write(this.sMsg, 0);
    }

    public CancelPayRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    public String className() {
        return "ZB.CancelPayRsp";
    }

    public Object clone() {
        Object copy = null;
        try {
            // A CloneNotSupportedException from the superclass is swallowed, and null is returned
            // in that case.
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return copy;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.CancelPayRsp";
    }
}
