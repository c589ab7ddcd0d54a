/*
 * Carries a request made of a UserId, a long lBeginId and a string sOldGuid, which writeTo and
 * readFrom move through a JCE stream under tags 0, 1 and 2. The two methods must keep the same tag
 * for each field, or one side will decode a value into the wrong field. display, equals and
 * hashCode all cover the same three fields, so two decoded copies of one message compare equal and
 * hash alike.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RecommendListReq extends JceStruct implements Cloneable {
    /**
     * Shared by every instance and created on the first readFrom; the stream uses it only as a
     * pattern for the type to decode under tag 0.
     */
    static UserId cache_tId;
    public UserId tId;
    public long lBeginId;
    public String sOldGuid;

    public RecommendListReq() {
        this.tId = null;
        this.lBeginId = 0;
        this.sOldGuid = "";
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.lBeginId, "lBeginId");
        _ds.display(this.sOldGuid, "sOldGuid");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            RecommendListReq t = (RecommendListReq) o;
            return (JceUtil.equals(this.tId, t.tId) && JceUtil.equals(this.lBeginId, t.lBeginId)
                    && JceUtil.equals(this.sOldGuid, t.sOldGuid));
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lBeginId),
                JceUtil.hashCode(this.sOldGuid)});
    }

    /**
     * Each read passes false as its last argument, so a missing tag does not fail the decode; for
     * tag 1 the current lBeginId is what the stream gets back as the fallback.
     */
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        this.tId = ((UserId) _is.read(cache_tId, 0, false));
        this.lBeginId = _is.read(this.lBeginId, 1, false);
        this.sOldGuid = _is.readString(2, false);
    }

    /**
     * Null tId and sOldGuid are left out of the output, so the reader sees those tags as absent;
     * lBeginId, a primitive, is always written.
     */
    public void writeTo(JceOutputStream _os) {
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }

        _os.write(this.lBeginId, 1);
        if (this.sOldGuid != null) {
            _os.write(this.sOldGuid, 2);
        }

    }

    public RecommendListReq(UserId tId, long lBeginId, String sOldGuid) {
        this.tId = tId;
        this.lBeginId = lBeginId;
        this.sOldGuid = sOldGuid;
    }

    public String className() {
        return "ZB.RecommendListReq";
    }

    /**
     * Object.clone gives a shallow copy, so the clone and the original share the same tId and
     * string.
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
        return "com.duowan.bi.wup.ZB.RecommendListReq";
    }
}
