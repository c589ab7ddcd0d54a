/*
 * Carries a user identity and the id of a draft for a complaint request, encoded as JCE tags 0 and
 * 1. It writes the nested UserId only when present and always writes the long. Tag 0 is decoded
 * with a static UserId template that is built on first use and shared by all instances.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ComplainDraftReq extends JceStruct implements Cloneable {
    static UserId cache_tId = null;
    /**
     * Always written, so a draft id of 0 is still sent as tag 1.
     */
    public long lDraftId = 0;
    public UserId tId = null;

    public ComplainDraftReq() {
    }

    public ComplainDraftReq(UserId in_tId, long in_lDraftId) {
        this.tId = in_tId;
        this.lDraftId = in_lDraftId;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null tId is dropped from the output, which leaves tag 0 absent.
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        _os.write(this.lDraftId, 1);
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        // A missing tag 1 keeps lDraftId unchanged, which is 0 on a new object.
        this.lDraftId = _is.read(this.lDraftId, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.lDraftId, "lDraftId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ComplainDraftReq t = (ComplainDraftReq) o;
        // Two requests are equal only when both the identity, compared through JceUtil, and the
        // draft id match.
        if (JceUtil.equals(this.tId, t.tId) && JceUtil.equals(this.lDraftId, t.lDraftId)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lDraftId)});
    }

    public String className() {
        return "ZB.ComplainDraftReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ComplainDraftReq";
    }

    /**
     * The clone shares the same UserId object as this request.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }
}
