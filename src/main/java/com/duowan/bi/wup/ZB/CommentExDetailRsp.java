/*
 * Carries the reply to a comment-detail request and encodes it under JCE tags 0 to 3. It holds the
 * main comment, a page of child comments, the cursor for the next page and a message text. Each
 * CommentEx inside is decoded and encoded through its own readFrom and writeTo, so nested child
 * lists come along recursively. The static caches, declared partway through the class, are shared
 * templates that tell the reader which types tags 0 and 1 hold.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 评论详情响应
 */
public class CommentExDetailRsp extends JceStruct implements Cloneable {
    public CommentEx tComment = null; // 评论内容
    public ArrayList<CommentEx> vComment = null; // 子评论列表
    public long lNextBeginId = 0L; // 下一页begin id
    public String sMsg = ""; // 出错消息

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tComment, "tComment");
        _ds.display(this.vComment, "vComment");
        _ds.display(this.lNextBeginId, "lNextBeginId");
        _ds.display(this.sMsg, "sMsg");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        CommentExDetailRsp other = (CommentExDetailRsp)o;

        // Compares all four fields, and tComment and the vComment entries use CommentEx equality,
        // which walks their child comments too.
        return (JceUtil.equals(this.tComment, other.tComment)) && (JceUtil.equals(this.vComment, other.vComment)) && (JceUtil.equals(this.lNextBeginId, other.lNextBeginId)) && (JceUtil.equals(this.sMsg, other.sMsg));
    }

    public int hashCode() {
        int[] values = {JceUtil.hashCode(this.tComment), JceUtil.hashCode(this.vComment), JceUtil.hashCode(this.lNextBeginId), JceUtil.hashCode(this.sMsg)};

        return Arrays.hashCode(values);
    }

    /**
     * Declared after hashCode, but as a static field its position has no effect; it is filled on
     * the first readFrom.
     */
    static CommentEx cache_tComment;

    static ArrayList<CommentEx> cache_vComment;

    public void readFrom(JceInputStream _is) {
        if (cache_tComment == null) {
            cache_tComment = new CommentEx();
        }

        this.tComment = ((CommentEx)_is.read(cache_tComment, 0, false));

        // One empty CommentEx in the template list marks the element type for tag 1.
        if (cache_vComment == null) {
            cache_vComment = new ArrayList();
            CommentEx tmp0 = new CommentEx();
            cache_vComment.add(tmp0);
        }

        this.vComment = ((ArrayList)_is.read(cache_vComment, 1, false));
        // If tag 2 is missing, lNextBeginId keeps whatever value it already held, which is 0 on a
        // fresh object.
        this.lNextBeginId = _is.read(this.lNextBeginId, 2, false);
        this.sMsg = _is.readString(3, false);
    }

    public void writeTo(JceOutputStream _os) {
        // Null fields are omitted, while lNextBeginId is always written, even as 0.
        if (null != this.tComment) {
            _os.write(this.tComment, 0);
        }
        if (null != this.vComment) {
            _os.write(this.vComment, 1);
        }
        _os.write(this.lNextBeginId, 2);
        if (null != this.sMsg) {
            _os.write(this.sMsg, 3);
        }
    }

    public CommentExDetailRsp() {
    }

    public CommentExDetailRsp(CommentEx tComment, ArrayList<CommentEx> vComment, long lNextBeginId, String sMsg) {
        this.tComment = tComment;
        this.vComment = vComment;
        this.lNextBeginId = lNextBeginId;
        this.sMsg = sMsg;
    }

    public String className() {
        return "ZB.CommentExDetailRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.CommentExDetailRsp";
    }

    /**
     * Returns a copy from super.clone that shares tComment and the vComment list with this one;
     * null comes back if super.clone throws.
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
