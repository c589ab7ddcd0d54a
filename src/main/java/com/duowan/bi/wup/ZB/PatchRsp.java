/*
 * Converts a response holding a patch string and an int version to and from the JCE tag-based
 * binary format. writeTo stores sPatch under tag 0, skipping it only when null, and always stores
 * iPatchVer under tag 1; readFrom reads the same two tags. equals and hashCode cover both fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PatchRsp extends JceStruct
        implements Cloneable {
    public String sPatch;
    public int iPatchVer;

    public PatchRsp() {
        // The empty-string default means a default instance writes tag 0 holding "" and tag 1
        // holding 0.
        this.sPatch = "";
        this.iPatchVer = 0;
    }

    public String className() {
        return "ZB.PatchRsp";
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.sPatch, "sPatch");
        displayer.display(this.iPatchVer, "iPatchVer");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null) || (getClass() != other.getClass())) {
            return false;
        }
        PatchRsp rsp = (PatchRsp) other;
        return (JceUtil.equals(this.sPatch, rsp.sPatch)) && (JceUtil.equals(this.iPatchVer, rsp.iPatchVer));
    }

    public int hashCode() {
        // For slot hashes a and b, Arrays.hashCode returns (31 + a) * 31 + b.
        int[] hashes = new int[2];
        hashes[0] = JceUtil.hashCode(this.sPatch);
        hashes[1] = JceUtil.hashCode(this.iPatchVer);
        return Arrays.hashCode(hashes);
    }

    public void writeTo(JceOutputStream out) {
        if (this.sPatch != null) {
            out.write(this.sPatch, 0);
        }
        out.write(this.iPatchVer, 1);
    }

    public void readFrom(JceInputStream in) {
        // Strings are read with readString, which needs no prototype, so this class keeps no
        // static cache.
        this.sPatch = in.readString(0, false);
        this.iPatchVer = in.read(this.iPatchVer, 1, false);
    }

    public PatchRsp(String sPatch, int iPatchVer) {
        this.sPatch = sPatch;
        this.iPatchVer = iPatchVer;
    }

    public Object clone() {
        Object copy = null;
        try {
            // Both fields are immutable or primitive, so the shallow copy shares nothing that can
            // change under either object.
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            // not thrown: this class implements Cloneable
        }
        return copy;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PatchRsp";
    }
}
