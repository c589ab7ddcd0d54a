/*
 * Carries one request as a JCE struct: a UserId tId plus lMomId, lComId, iOp and iMomSrc, bound to
 * tags 0 through 4. writeTo emits the fields in tag order and readFrom reads them back by the same
 * tags, so a field's tag must match in both methods or its value lands in the wrong field. equals
 * and hashCode cover the same five fields. The static cache_tId is shared by every instance and
 * only serves the decoding of tag 0.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostCommentExFavorReq extends JceStruct implements Cloneable {

    /**
     * Created at most once, on the first readFrom, then reused by every instance as the template
     * handed to the stream for the UserId struct at tag 0.
     */
    static UserId cache_tId;

    /**
     * tId stays null here, so writeTo leaves tag 0 out until a caller sets it; the four numeric
     * fields are always written, even at zero.
     */
    public PostCommentExFavorReq() {
        this.tId = null;
        this.lMomId = 0L;
        this.lComId = 0L;
        this.iOp = 0;
        this.iMomSrc = 0;
    }

    @Override
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(tId, "tId");
        displayer.display(lMomId, "lMomId");
        displayer.display(lComId, "lComId");
        displayer.display(iOp, "iOp");
        displayer.display(iMomSrc, "iMomSrc");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            PostCommentExFavorReq other = (PostCommentExFavorReq) o;
            // Compares the five fields in tag order and returns false at the first one that
            // differs.
            return !JceUtil.equals(this.tId, other.tId) ? false : (!JceUtil.equals(this.lMomId, other.lMomId) ? false : (!JceUtil.equals(this.lComId, other.lComId) ? false : (!JceUtil.equals(this.iOp, other.iOp) ? false : JceUtil.equals(this.iMomSrc, other.iMomSrc))));
        } else {
            return false;
        }
    }

    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.lComId), JceUtil.hashCode(this.iOp), JceUtil.hashCode(this.iMomSrc)};
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        // Every tag is read as optional (third argument false); each primitive read is given the
        // field's current value as its fallback, so on a default-built object a missing tag leaves
        // zero.
        this.tId = (UserId) stream.read(cache_tId, 0, false);
        this.lMomId = stream.read(this.lMomId, 1, false);
        this.lComId = stream.read(this.lComId, 2, false);
        this.iOp = stream.read(this.iOp, 3, false);
        this.iMomSrc = stream.read(this.iMomSrc, 4, false);
    }

    public void writeTo(JceOutputStream stream) {
        if (this.tId != null) {
            stream.write(this.tId, 0);
        }

        stream.write(this.lMomId, 1);
        stream.write(this.lComId, 2);
        stream.write(this.iOp, 3);
        stream.write(this.iMomSrc, 4);
    }

    public PostCommentExFavorReq(UserId tId, long lMomId, long lComId, int iOp, int iMomSrc) {
        this.tId = tId;
        this.lMomId = lMomId;
        this.lComId = lComId;
        this.iOp = iOp;
        this.iMomSrc = iMomSrc;
    }

    public String className() {
        return "ZB.PostCommentExFavorReq";
    }

    /**
     * The copy comes from super.clone() and nothing here duplicates tId, so original and clone
     * hold the same UserId object; if the call throws, null is returned.
     */
    public Object clone() {
        Object copy = null;

        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return copy;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PostCommentExFavorReq";
    }

    public UserId tId;
    public long lMomId;
    public long lComId;
    public int iOp;
    public int iMomSrc;
}
