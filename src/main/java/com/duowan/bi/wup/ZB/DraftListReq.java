/*
 * Holds a request made of a UserId, an int and a long, and converts it to and from the JCE tagged
 * binary format. readFrom and writeTo use tags 0, 1 and 2 in the same order. equals, hashCode and
 * display all work over those same three fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DraftListReq extends JceStruct implements Cloneable {

    /**
     * Shared by every instance and created on the first readFrom call; it only gives the stream a
     * UserId to decode tag 0 into.
     */
    static UserId cache_tId;
    public UserId tId;
    public int iType;
    public long lBeginId;

    public DraftListReq() {
        this.tId = null;
        this.iType = 0;
        this.lBeginId = 0;
    }

    @Override
    public void display(StringBuilder stringBuilder, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, level);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.iType, "iType");
        jceDisplayer.display(this.lBeginId, "lBeginId");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means an instance of a subclass never
        // equals a DraftListReq.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        DraftListReq draftListReq = (DraftListReq) other;
        if (JceUtil.equals(this.tId, draftListReq.tId) && JceUtil.equals(this.iType, draftListReq.iType) && JceUtil.equals(this.lBeginId, draftListReq.lBeginId)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode folds the three field hashes as 31*(31*(31+h0)+h1)+h2, so the order of
        // entries here changes the result.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.lBeginId) });
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // No tag is required; for the int and the long, the current field value is passed in as
        // the fallback when a tag is missing.
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        this.iType = jceInputStream.read(this.iType, 1, false);
        this.lBeginId = jceInputStream.read(this.lBeginId, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // A null tId is left out entirely, so tag 0 is absent from the output while tags 1 and 2
        // are always written.
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
        jceOutputStream.write(this.iType, 1);
        jceOutputStream.write(this.lBeginId, 2);
    }

    public DraftListReq(UserId tId, int iType, long lBeginId) {
        this.tId = tId;
        this.iType = iType;
        this.lBeginId = lBeginId;
    }

    public String className() {
        return "ZB.DraftListReq";
    }

    @Override
    public Object clone() {
        try {
            // The class implements Cloneable, so this copy is shallow and shares the same tId
            // object with the original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftListReq";
    }
}
