/*
 * Carries a UserId and a long lUid under JCE tags 0 and 1. readFrom decodes tId through a shared
 * UserId template, and writeTo writes both fields back under the same tags, dropping tId when it
 * is null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RelationReq extends JceStruct implements Cloneable {
    /**
     * Shared type pattern for tag 0, created once on the first readFrom.
     */
    static UserId cache_tId;
    public UserId tId;
    public long lUid;

    public RelationReq() {
        this.tId = null;
        this.lUid = 0;
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.lUid, "lUid");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            RelationReq t = (RelationReq) o;
            return (JceUtil.equals(this.tId, t.tId) && JceUtil.equals(this.lUid, t.lUid));
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lUid)});
    }

    /**
     * Both tags are optional; lUid keeps its current value as the fallback if tag 1 is absent.
     */
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        this.tId = ((UserId) _is.read(cache_tId, 0, false));
        this.lUid = _is.read(this.lUid, 1, false);
    }

    /**
     * tId is skipped when null; lUid is always written, even when zero.
     */
    public void writeTo(JceOutputStream _os) {
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }

        _os.write(this.lUid, 1);
    }

    public RelationReq(UserId tId, long lUid) {
        this.tId = tId;
        this.lUid = lUid;
    }

    public String className() {
        return "ZB.RelationReq";
    }

    /**
     * Shallow copy, so the clone shares the original's UserId.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RelationReq";
    }
}
