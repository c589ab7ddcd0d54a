/*
 * Describes, as a JCE struct, a request to remove one comment. It holds the user tId, the moment
 * lMomId, the comment lComId, its parent comment lParentComId and the moment source iMomSrc.
 * writeTo emits them under tags 0 to 4 in field order, skipping tId when it is null, and readFrom
 * decodes those same tags. A new field therefore needs the next free tag on both sides. The static
 * cache_tId object, made on the first read and shared by all instances, serves as the type
 * template for decoding tId.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 删除评论协议
 */
public class RemoveCommentExReq extends JceStruct implements Cloneable {
   
    public UserId tId = null;

    //动态ID
    public long lMomId = 0;

    //评论id
    public long lComId = 0;

    //父评论ID
    public long lParentComId = 0;

    //动态来源
    public int iMomSrc = 0;

    public RemoveCommentExReq() {
    }

    public String className() {
        return "ZB.RemoveCommentExReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RemoveCommentExReq";
    }

    public void display(StringBuilder display, int level) {
        JceDisplayer _os_ = new JceDisplayer(display, level);
        _os_.display(tId, "tId");
        _os_.display(lMomId, "lMomId");
        _os_.display(lComId, "lComId");
        _os_.display(lParentComId, "lParentComId");
        _os_.display(iMomSrc, "iMomSrc");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RemoveCommentExReq other = (RemoveCommentExReq) o;
        // All five fields must match through JceUtil, and an object of a different runtime class
        // is never equal.
        return (JceUtil.equals(tId, other.tId)) && (JceUtil.equals(lMomId, other.lMomId)) && (JceUtil.equals(lComId, other.lComId)) && (JceUtil.equals(lParentComId, other.lParentComId)) && (JceUtil.equals(iMomSrc, other.iMomSrc));
    }

    public int hashCode() {
        // Field hashes are folded in tag order, with each step multiplying the running value by 31
        // and adding the next hash, starting from 1. Reordering this array changes every hash
        // value.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(tId), JceUtil.hashCode(lMomId), JceUtil.hashCode(lComId), JceUtil.hashCode(lParentComId), JceUtil.hashCode(iMomSrc) });
    }

    public RemoveCommentExReq(UserId tId, long lMomId, long lComId, long lParentComId, int iMomSrc) {
        this.tId = tId;
        this.lMomId = lMomId;
        this.lComId = lComId;
        this.lParentComId = lParentComId;
        this.iMomSrc = iMomSrc;
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            
        }
        return o;
    }

    public void readFrom(JceInputStream _is_) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = ((UserId) _is_.read(cache_tId, 0, false));
        // Each primitive read passes the current value as the fallback for a missing optional tag,
        // so a freshly constructed request keeps its zeroes.
        this.lMomId = _is_.read(this.lMomId, 1, false);
        this.lComId = _is_.read(this.lComId, 2, false);
        this.lParentComId = _is_.read(this.lParentComId, 3, false);
        this.iMomSrc = _is_.read(this.iMomSrc, 4, false);
    }

    public void writeTo(JceOutputStream _os_) {
        if (this.tId != null) {
            _os_.write(this.tId, 0);
        }
        _os_.write(this.lMomId, 1);
        _os_.write(this.lComId, 2);
        _os_.write(this.lParentComId, 3);
        _os_.write(this.iMomSrc, 4);
    }

    static UserId cache_tId;
}
