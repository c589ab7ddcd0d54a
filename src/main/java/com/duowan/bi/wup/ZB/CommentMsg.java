/*
 * Wraps a Comment, a Draft and an unread flag into one tagged JCE record. The nested structs are
 * encoded by their own writeTo under tags 0 and 1, and the flag goes at tag 2. readFrom decodes
 * the structs using class-wide template instances that are built once and then shared by every
 * CommentMsg. equals and hashCode cover the same three fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class CommentMsg extends JceStruct implements Cloneable {
    /**
     * Type templates for decoding tags 0 and 1, created lazily on the first readFrom and shared by
     * all instances.
     */
    static Comment cache_tComment = null;
    static Draft cache_tDraft = null;
    public boolean bUnread = false;
    public Comment tComment = null;
    public Draft tDraft = null;

    public CommentMsg() {
    }

    public CommentMsg(Comment in_tComment, Draft in_tDraft, boolean in_bUnread) {
        this.tComment = in_tComment;
        this.tDraft = in_tDraft;
        this.bUnread = in_bUnread;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null comment or draft is left out of the output entirely rather than written as empty,
        // so its tag is absent on the wire.
        if (this.tComment != null) {
            _os.write(this.tComment, 0);
        }
        if (this.tDraft != null) {
            _os.write(this.tDraft, 1);
        }
        _os.write(this.bUnread, 2);
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tComment == null) {
            cache_tComment = new Comment();
        }
        // The template tells the stream which struct type tag 0 holds.
        this.tComment = (Comment) _is.read(cache_tComment, 0, false);
        if (cache_tDraft == null) {
            cache_tDraft = new Draft();
        }
        this.tDraft = (Draft) _is.read(cache_tDraft, 1, false);
        // If tag 2 is absent, the current flag is kept, which is false on a new object.
        this.bUnread = _is.read(this.bUnread, 2, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tComment, "tComment");
        _ds.display(this.tDraft, "tDraft");
        _ds.display(this.bUnread, "bUnread");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CommentMsg t = (CommentMsg) o;
        if (JceUtil.equals(this.tComment, t.tComment) && JceUtil.equals(this.tDraft, t.tDraft) && JceUtil.equals(this.bUnread, t.bUnread)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tComment), JceUtil.hashCode(this.tDraft),
                JceUtil.hashCode(this.bUnread)});
    }

    public String className() {
        return "ZB.CommentMsg";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.CommentMsg";
    }

    /**
     * Object.clone is shallow, so the copy shares the same Comment and Draft objects, and a change
     * made through the copy shows here too.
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
