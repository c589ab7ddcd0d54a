/*
 * Carries a list query made of a UserId, two ints iType and iCount and two longs lBeginId and
 * lUid, under JCE tags 0 to 4. readFrom decodes tId through a shared UserId template and the rest
 * as primitives, and writeTo writes the fields back under the same tag numbers. Changing a tag
 * number on one side only would make the reader place values in the wrong fields. equals and
 * hashCode use all five fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RelationListReq extends JceStruct implements Cloneable {
    /**
     * Built on the first readFrom and shared by all instances; the stream uses it to learn that
     * tag 0 holds a UserId.
     */
    static UserId cache_tId;
    public UserId tId;
    public int iType;
    public int iCount;
    public long lBeginId;
    public long lUid;

    public RelationListReq() {
        this.tId = null;
        this.iType = 0;
        this.iCount = 0;
        this.lBeginId = 0;
        this.lUid = 0;
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.iType, "iType");
        _ds.display(this.iCount, "iCount");
        _ds.display(this.lBeginId, "lBeginId");
        _ds.display(this.lUid, "lUid");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            RelationListReq t = (RelationListReq) o;
            return (JceUtil.equals(this.tId, t.tId) && JceUtil.equals(this.iType, t.iType)
                    && JceUtil.equals(this.iCount, t.iCount) && JceUtil.equals(this.lBeginId, t.lBeginId)
                    && JceUtil.equals(this.lUid, t.lUid));
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iType),
                JceUtil.hashCode(this.iCount), JceUtil.hashCode(this.lBeginId), JceUtil.hashCode(this.lUid)});
    }

    /**
     * Every tag is optional; for tags 1 to 4 the current field value is passed as the stream's
     * fallback, so a missing tag leaves that field unchanged.
     */
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        this.tId = ((UserId) _is.read(cache_tId, 0, false));
        this.iType = _is.read(this.iType, 1, false);
        this.iCount = _is.read(this.iCount, 2, false);
        this.lBeginId = _is.read(this.lBeginId, 3, false);
        this.lUid = _is.read(this.lUid, 4, false);
    }

    /**
     * Only tId can be skipped, when null; the four primitive fields are always written, zero
     * included.
     */
    public void writeTo(JceOutputStream _os) {
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }

        _os.write(this.iType, 1);
        _os.write(this.iCount, 2);
        _os.write(this.lBeginId, 3);
        _os.write(this.lUid, 4);
    }

    /**
     * Values are stored as given, with no range check on iCount or the ids.
     */
    public RelationListReq(UserId tId, int iType, int iCount, long lBeginId, long lUid) {
        this.tId = tId;
        this.iType = iType;
        this.iCount = iCount;
        this.lBeginId = lBeginId;
        this.lUid = lUid;
    }

    public String className() {
        return "ZB.RelationListReq";
    }

    /**
     * Shallow copy: the clone and original share the same UserId object.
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
        return "com.duowan.bi.wup.ZB.RelationListReq";
    }
}
