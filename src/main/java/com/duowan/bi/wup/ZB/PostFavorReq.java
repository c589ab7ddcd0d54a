/*
 * Defines a JCE request struct that pairs a UserId at tag 0 with a moment id at tag 1, an
 * operation code at tag 2 and a source code at tag 3. writeTo emits the tags in ascending order,
 * readFrom reads them back by the same numbers, and equals and hashCode cover all four fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostFavorReq extends JceStruct implements Cloneable {
    public long lMomId = 0;
    public int iMomSrc = 0;
    public int iOp = 0;
    public UserId tId = null;

    public PostFavorReq() {
    }

    /**
     * Parameters follow tag order, not the field declaration order above, so positional arguments
     * map tId, lMomId, iOp and iMomSrc to tags 0 through 3.
     */
    public PostFavorReq(UserId tId, long lMomId, int iOp, int iMomSrc) {
        this();
        this.tId = tId;
        this.lMomId = lMomId;
        this.iOp = iOp;
        this.iMomSrc = iMomSrc;
    }

    public String className() {
        return "ZB.PostFavorReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PostFavorReq";
    }

    public void writeTo(JceOutputStream _os) {
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        // Primitive fields are always written, even when zero, unlike tId, which is dropped when
        // null.
        _os.write(this.lMomId, 1);
        _os.write(this.iOp, 2);
        _os.write(this.iMomSrc, 3);
    }

    static UserId cache_tId;

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.lMomId, "lMomId");
        _ds.display(this.iOp, "iOp");
        _ds.display(this.iMomSrc, "iMomSrc");
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        // Each numeric read passes the current value as the fallback, so an absent tag leaves the
        // field at 0 or at whatever value was set before.
        this.lMomId = _is.read(this.lMomId, 1, false);
        this.iOp = _is.read(this.iOp, 2, false);
        this.iMomSrc = _is.read(this.iMomSrc, 3, false);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PostFavorReq that = (PostFavorReq) o;
        if (JceUtil.equals(this.tId, that.tId) && JceUtil.equals(this.lMomId, that.lMomId) && JceUtil.equals(this.iOp, that.iOp) && JceUtil.equals(this.iMomSrc, that.iMomSrc)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.iOp), JceUtil.hashCode(this.iMomSrc)});
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }
}
