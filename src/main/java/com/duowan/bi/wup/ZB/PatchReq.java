/*
 * Converts a request holding a nested UserId and two ints to and from the JCE tag-based binary
 * format. writeTo places tId, iCurPatchVer and iType under tags 0, 1 and 2, skipping tId only when
 * it is null, and readFrom reads those same tags back. Decoding tId relies on a static UserId
 * prototype that readFrom creates on its first call and then shares across all instances. equals
 * and hashCode use the same three fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PatchReq extends JceStruct
        implements Cloneable {
    /**
     * Only the type template for decoding tag 0; it is created lazily and never handed out as a
     * value.
     */
    static UserId cache_tId;
    public UserId tId;
    public int iCurPatchVer;
    public int iType;

    public PatchReq() {
        // A default request lacks tId, so it encodes just tags 1 and 2, both holding 0.
        this.tId = null;
        this.iCurPatchVer = 0;
        this.iType = 0;
    }

    public String className() {
        return "ZB.PatchReq";
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tId, "tId");
        displayer.display(this.iCurPatchVer, "iCurPatchVer");
        displayer.display(this.iType, "iType");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null) || (getClass() != other.getClass())) {
            return false;
        }
        PatchReq req = (PatchReq) other;
        return (JceUtil.equals(this.tId, req.tId)) && (JceUtil.equals(this.iCurPatchVer, req.iCurPatchVer)) && (JceUtil.equals(this.iType, req.iType));
    }

    public int hashCode() {
        // For slot hashes a, b and c, Arrays.hashCode gives ((31 + a) * 31 + b) * 31 + c.
        int[] hashes = new int[3];
        hashes[0] = JceUtil.hashCode(this.tId);
        hashes[1] = JceUtil.hashCode(this.iCurPatchVer);
        hashes[2] = JceUtil.hashCode(this.iType);
        return Arrays.hashCode(hashes);
    }

    public void writeTo(JceOutputStream out) {
        if (this.tId != null) {
            out.write(this.tId, 0);
        }
        // Both ints are written even when zero, so tags 1 and 2 are always present in the output.
        out.write(this.iCurPatchVer, 1);
        out.write(this.iType, 2);
    }

    public void readFrom(JceInputStream in) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // The cast to UserId matches the type of the prototype passed to the stream.
        this.tId = ((UserId) in.read(cache_tId, 0, false));
        this.iCurPatchVer = in.read(this.iCurPatchVer, 1, false);
        this.iType = in.read(this.iType, 2, false);
    }

    public PatchReq(UserId tId, int iCurPatchVer, int iType) {
        this.tId = tId;
        this.iCurPatchVer = iCurPatchVer;
        this.iType = iType;
    }

    public Object clone() {
        Object copy = null;
        try {
            // The copy is shallow: it points at the same UserId as the original.
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            // not thrown: this class implements Cloneable
        }
        return copy;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PatchReq";
    }
}
