/*
 * JCE-serialisable request holding a single UserId under tag 0. writeTo skips the tag when tId is
 * null, readFrom decodes it through a lazily built static UserId prototype, and equals and
 * hashCode both depend only on tId.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import com.duowan.bi.wup.ZB.UserId;

import java.util.Arrays;

public class StorageTokenReq extends JceStruct implements Cloneable {

    /**
     * Null by default, so a request from the no-argument constructor writes no fields at all.
     */
    public UserId tId = null;

    public StorageTokenReq() {
    }

    public StorageTokenReq(UserId tId) {
        this.tId = tId;
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tId, "tId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            StorageTokenReq other = (StorageTokenReq) o;
            return !JceUtil.equals(this.tId, other.tId) ? false : true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId)});
    }

    static UserId cache_tId;

    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        // Tag 0 here must match the tag writeTo uses, or the user id would be lost on a round
        // trip.
        this.tId = (UserId) stream.read(cache_tId, 0, false);
    }

    public void writeTo(JceOutputStream stream) {
        if (this.tId != null) {
            stream.write(this.tId, 0);
        }

    }

    public String className() {
        return "ZCOMM.StorageTokenReq";
    }

    public Object clone() {
        Object copy = null;

        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            // A CloneNotSupportedException is swallowed, leaving copy null as the result.
            ;
        }

        return copy;
    }

    public String fullClassName() {
        return "com.dralavo.common.ZCOMM.StorageTokenReq";
    }
}
