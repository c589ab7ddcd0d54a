/*
 * Request record carrying a UserId plus two longs, lMomId and lBeginId, encoded as JCE tags 0 to
 * 2; readFrom decodes the nested UserId through a shared prototype instance, and equals and
 * hashCode compare all three fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class FavorDetailReq extends JceStruct implements Cloneable {
    /**
     * Prototype shared by all instances, created on the first readFrom and reused afterwards; it
     * is the type template passed to the stream for tag 0.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public long lMomId = 0;
    public long lBeginId = 0;

    public String className() {
        return "ZB.FavorDetailReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.FavorDetailReq";
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // tId defaults to null, so a request built with the no-argument constructor is sent
        // without tag 0.
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
        jceOutputStream.write(this.lMomId, 1);
        jceOutputStream.write(this.lBeginId, 2);
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // The generic read returns an Object typed like the prototype, hence the cast back to
        // UserId.
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        // Both longs are optional on read and keep their current value, initially 0, when their
        // tag is absent.
        this.lMomId = jceInputStream.read(this.lMomId, 1, false);
        this.lBeginId = jceInputStream.read(this.lBeginId, 2, false);
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.lMomId, "lMomId");
        jceDisplayer.display(this.lBeginId, "lBeginId");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FavorDetailReq favorDetailReq = (FavorDetailReq) obj;
        if (JceUtil.equals(this.tId, favorDetailReq.tId) && JceUtil.equals(this.lMomId, favorDetailReq.lMomId) && JceUtil.equals(this.lBeginId, favorDetailReq.lBeginId)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.lBeginId)});
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public FavorDetailReq(UserId userId, long j, long j2) {
        this.tId = userId;
        this.lMomId = j;
        this.lBeginId = j2;
    }

    public FavorDetailReq() {
    }
}
