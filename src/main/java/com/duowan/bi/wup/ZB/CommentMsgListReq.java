/*
 * Holds a user identity and a starting id for a paged comment-message list request, and moves them
 * through the JCE tagged format. The UserId at tag 0 is nested and optional on the wire, while the
 * begin id at tag 1 is always written. A shared UserId template, built on the first decode, tells
 * the stream what type tag 0 holds.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class CommentMsgListReq extends JceStruct implements Cloneable {
    static UserId cache_tId = null;
    /**
     * Written even when 0, so a zero begin id still reaches the receiver as tag 1.
     */
    public long lBeginId = 0;
    public UserId tId = null;

    public CommentMsgListReq() {
    }

    public CommentMsgListReq(UserId in_tId, long in_lBeginId) {
        this.tId = in_tId;
        this.lBeginId = in_lBeginId;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null tId is skipped, which leaves tag 0 absent in the encoded bytes.
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        _os.write(this.lBeginId, 1);
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        // A missing tag 1 leaves lBeginId at its current value.
        this.lBeginId = _is.read(this.lBeginId, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.lBeginId, "lBeginId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CommentMsgListReq t = (CommentMsgListReq) o;
        if (JceUtil.equals(this.tId, t.tId) && JceUtil.equals(this.lBeginId, t.lBeginId)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lBeginId)});
    }

    public String className() {
        return "ZB.CommentMsgListReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.CommentMsgListReq";
    }

    /**
     * This is a shallow copy, so the clone and this request share one UserId.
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
