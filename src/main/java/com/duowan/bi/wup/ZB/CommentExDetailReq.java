/*
 * Carries the parameters of a comment-detail request and encodes them under JCE tags 0 to 5. The
 * parameters are an optional user identity, ids for the post, the parent comment, the paging start
 * and the comment, and a source code. writeTo and readFrom use the same tag for each field. The
 * static cache_tId is a shared template that tells the reader to decode tag 0 as a UserId.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 评论详情请求体
 */
public class CommentExDetailReq extends JceStruct implements Cloneable {
    static UserId cache_tId;
    public UserId tId = null; // 用户身份
    public long lMomId = 0L; // 动态id
    public long lParentComId = 0L; // 父评论id
    /**
     * Paging cursor: the paired response carries lNextBeginId, which a caller can send back here
     * to ask for the following page.
     */
    public long lBeginId = 0L; // 分页起始id
    public long lComId = 0L; // 评论id
    public int iMomSrc = 0; // 动态来源

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.lMomId, "lMomId");
        _ds.display(this.lParentComId, "lParentComId");
        _ds.display(this.lBeginId, "lBeginId");
        _ds.display(this.lComId, "lComId");
        _ds.display(this.iMomSrc, "iMomSrc");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        CommentExDetailReq other = (CommentExDetailReq)o;

        return (JceUtil.equals(this.tId, other.tId)) && (JceUtil.equals(this.lMomId, other.lMomId)) && (JceUtil.equals(this.lParentComId, other.lParentComId)) && (JceUtil.equals(this.lBeginId, other.lBeginId)) && (JceUtil.equals(this.lComId, other.lComId)) && (JceUtil.equals(this.iMomSrc, other.iMomSrc));
    }

    public int hashCode() {
        int[] values = {JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.lParentComId), JceUtil.hashCode(this.lBeginId), JceUtil.hashCode(this.lComId), JceUtil.hashCode(this.iMomSrc)};

        return Arrays.hashCode(values);
    }

    public void readFrom(JceInputStream _is) {
        // The template is made once and then shared across all instances; only its type matters to
        // the reader.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = ((UserId)_is.read(cache_tId, 0, false));
        this.lMomId = _is.read(this.lMomId, 1, false);
        this.lParentComId = _is.read(this.lParentComId, 2, false);
        this.lBeginId = _is.read(this.lBeginId, 3, false);
        this.lComId = _is.read(this.lComId, 4, false);
        this.iMomSrc = _is.read(this.iMomSrc, 5, false);
    }

    public void writeTo(JceOutputStream _os) {
        // A null tId is simply not written, so tag 0 is absent and only tags 1 to 5 go out; the
        // five numeric fields are written even when zero.
        if (null != this.tId) {
            _os.write(this.tId, 0);
        }
        _os.write(this.lMomId, 1);
        _os.write(this.lParentComId, 2);
        _os.write(this.lBeginId, 3);
        _os.write(this.lComId, 4);
        _os.write(this.iMomSrc, 5);
    }

    public CommentExDetailReq() {
    }

    /**
     * Stores tId by reference, so the request and the caller share the same UserId object.
     */
    public CommentExDetailReq(UserId tId, long lMomId, long lParentComId, long lBeginId, long lComId, int iMomSrc) {
        this.tId = tId;
        this.lMomId = lMomId;
        this.lParentComId = lParentComId;
        this.lBeginId = lBeginId;
        this.lComId = lComId;
        this.iMomSrc = iMomSrc;
    }

    public String className() {
        return "ZB.CommentExDetailReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.CommentExDetailReq";
    }

    /**
     * Returns a copy from super.clone that shares the same tId object with this one; null comes
     * back if super.clone throws.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        }
        catch (CloneNotSupportedException ex) {
        }
        return o;
    }
}
