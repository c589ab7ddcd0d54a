/*
 * Wraps a single UserId as JCE tag 0 for encoding and decoding. Equality, hashing and display
 * depend on that one field alone.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DraftMenuReq extends JceStruct implements Cloneable {

    /**
     * A shared template created on the first decode; the stream reads tag 0 into a UserId modelled
     * on it.
     */
    static UserId cache_tId;
    public UserId tId;

    public DraftMenuReq() {
        this.tId = null;
    }

    @Override
    public void display(StringBuilder stringBuilder, int level) {
        new JceDisplayer(stringBuilder, level).display(this.tId, "tId");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        // JceUtil.equals decides the result from tId alone, so two requests with equal UserIds are
        // equal.
        if (JceUtil.equals(this.tId, ((DraftMenuReq) other).tId)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With one field the hash is 31 + h, where h is JceUtil's hash of tId; for example, h = 5
        // gives 36.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.tId) });
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // When tId is null nothing at all is written, so the encoded form is empty.
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
    }

    public DraftMenuReq(UserId tId) {
        this.tId = tId;
    }

    public String className() {
        return "ZB.DraftMenuReq";
    }

    @Override
    public Object clone() {
        try {
            // A shallow copy: the clone and the original share the same tId object.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftMenuReq";
    }
}
