/*
 * Request record of a UserId under tag 0 and a long lBeginId under tag 1; readFrom decodes the
 * UserId through a static prototype created on first use, and equals and hashCode compare both
 * fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class FavorMsgListReq extends JceStruct implements Cloneable {
    /**
     * Unlike tId this is static: one instance is shared by all decodes and only serves as the type
     * template for tag 0.
     */
    static UserId cache_tId;
    public long lBeginId;
    public UserId tId;

    public String className() {
        return "ZB.FavorMsgListReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.FavorMsgListReq";
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // With tId null, only lBeginId is written, so the message carries tag 1 alone.
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
        jceOutputStream.write(this.lBeginId, 1);
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        // A missing tag 1 leaves lBeginId at its current value, which is 0 for a
        // default-constructed request.
        this.lBeginId = jceInputStream.read(this.lBeginId, 1, false);
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.lBeginId, "lBeginId");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FavorMsgListReq favorMsgListReq = (FavorMsgListReq) obj;
        if (JceUtil.equals(this.tId, favorMsgListReq.tId) && JceUtil.equals(this.lBeginId, favorMsgListReq.lBeginId)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lBeginId)});
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Keeps the given UserId reference, so it is shared with the caller, not copied.
     */
    public FavorMsgListReq(UserId userId, long j) {
        this.tId = userId;
        this.lBeginId = j;
    }

    public FavorMsgListReq() {
        this.tId = null;
        this.lBeginId = 0;
    }
}
