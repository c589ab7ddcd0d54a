/*
 * Packs a user identity and an integer source code for a comment-message count request into JCE
 * tags 0 and 1, and decodes them back. Only the nested UserId can be left out of the output; iSrc
 * is always written. A lazily created static UserId template guides decoding of tag 0. equals,
 * hashCode and display use the same two fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class CommentMsgNumReq extends JceStruct implements Cloneable {
    static UserId cache_tId = null;
    /**
     * Passed through as-is with no range check, so any int value is encoded.
     */
    public int iSrc = 0;
    public UserId tId = null;

    public CommentMsgNumReq() {
    }

    public CommentMsgNumReq(UserId in_tId, int in_iSrc) {
        this.tId = in_tId;
        this.iSrc = in_iSrc;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Skipping a null tId means the receiver sees tag 0 as absent rather than as an empty
        // identity.
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        _os.write(this.iSrc, 1);
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        // An absent tag 1 keeps iSrc at its present value, which is 0 for a fresh object.
        this.iSrc = _is.read(this.iSrc, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.iSrc, "iSrc");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CommentMsgNumReq t = (CommentMsgNumReq) o;
        if (JceUtil.equals(this.tId, t.tId) && JceUtil.equals(this.iSrc, t.iSrc)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iSrc)});
    }

    public String className() {
        return "ZB.CommentMsgNumReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.CommentMsgNumReq";
    }

    /**
     * This is a shallow copy, so tId is shared between this object and its clone.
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
