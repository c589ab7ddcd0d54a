/*
 * Defines a JCE request struct that carries a UserId at tag 0, a draft id at tag 1 and three int
 * codes at tags 2 to 4. Encoding in writeTo and decoding in readFrom use the same tag numbers. The
 * UserId is decoded through a shared static prototype, and equals and hashCode compare all five
 * fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostLikeReq extends JceStruct implements Cloneable {
    public long lDraftId = 0;
    public int iFlag = 0;
    public int iOp = 0;
    public int iGetTime = 0;
    public UserId tId = null;

    public PostLikeReq() {
    }

    /**
     * Arguments follow tag order (tId, lDraftId, iOp, iFlag, iGetTime), which differs from the
     * field declaration order.
     */
    public PostLikeReq(UserId tId, long lDraftId, int iOp, int iFlag, int iGetTime) {
        this();
        this.tId = tId;
        this.lDraftId = lDraftId;
        this.iOp = iOp;
        this.iFlag = iFlag;
        this.iGetTime = iGetTime;
    }

    public String className() {
        return "ZB.PostLikeReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PostLikeReq";
    }

    public void writeTo(JceOutputStream _os) {
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        _os.write(this.lDraftId, 1);
        _os.write(this.iOp, 2);
        _os.write(this.iFlag, 3);
        _os.write(this.iGetTime, 4);
    }

    /**
     * Prototype built on the first decode and shared across instances; it tells the stream to
     * decode tag 0 as a UserId.
     */
    static UserId cache_tId;

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.lDraftId, "lDraftId");
        _ds.display(this.iOp, "iOp");
        _ds.display(this.iFlag, "iFlag");
        _ds.display(this.iGetTime, "iGetTime");
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // Every read passes required=false, so a missing tag does not fail; numeric fields keep
        // their current value as the fallback.
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.lDraftId = _is.read(this.lDraftId, 1, false);
        this.iOp = _is.read(this.iOp, 2, false);
        this.iFlag = _is.read(this.iFlag, 3, false);
        this.iGetTime = _is.read(this.iGetTime, 4, false);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PostLikeReq that = (PostLikeReq) o;
        if (JceUtil.equals(this.tId, that.tId) && JceUtil.equals(this.lDraftId, that.lDraftId) && JceUtil.equals(this.iOp, that.iOp) && JceUtil.equals(this.iFlag, that.iFlag) && JceUtil.equals(this.iGetTime, that.iGetTime)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lDraftId), JceUtil.hashCode(this.iOp), JceUtil.hashCode(this.iFlag), JceUtil.hashCode(this.iGetTime)});
    }

    public Object clone() {
        Object o = null;
        try {
            // Object.clone makes a shallow copy, so the clone shares the same UserId instance.
            // Because the class implements Cloneable, the catch branch is not expected to run, and
            // o stays null only if it does.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }
}
