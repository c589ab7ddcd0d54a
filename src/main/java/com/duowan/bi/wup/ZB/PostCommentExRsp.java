/*
 * Carries one response as a JCE struct: the string sMsg at tag 0 and a CommentEx tComment at tag
 * 1, written by writeTo and read back by readFrom with the same tags. Both fields are objects, so
 * writeTo emits nothing when both are null. The static cache_tComment serves every instance as the
 * decode template for tag 1.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostCommentExRsp extends JceStruct implements Cloneable {

    /**
     * Created on the first readFrom and then reused; only passed to the stream to say what struct
     * to build at tag 1.
     */
    static CommentEx cache_tComment;

    public PostCommentExRsp() {
        // tComment starts null, so a default-built response writes only tag 0.
        this.sMsg = "";
        this.tComment = null;
    }

    @Override
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.sMsg, "sMsg");
        displayer.display(this.tComment, "tComment");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            PostCommentExRsp other = (PostCommentExRsp) o;
            return !JceUtil.equals(this.sMsg, other.sMsg) ? false : JceUtil.equals(this.tComment, other.tComment);
        } else {
            return false;
        }
    }

    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.tComment)};
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        // Tags are read in the same order writeTo writes them, 0 then 1, both as optional.
        this.sMsg = stream.readString(0, false);
        if (cache_tComment == null) {
            cache_tComment = new CommentEx();
        }

        this.tComment = (CommentEx) stream.read(cache_tComment, 1, false);
    }

    public void writeTo(JceOutputStream stream) {
        if (this.sMsg != null) {
            stream.write(this.sMsg, 0);
        }

        // A null tComment is omitted rather than written, leaving tag 1 absent from the stream.
        if (this.tComment != null) {
            stream.write(this.tComment, 1);
        }

    }

    public PostCommentExRsp(String sMsg, CommentEx tComment) {
        this.sMsg = sMsg;
        this.tComment = tComment;
    }

    public String className() {
        return "ZB.PostCommentExRsp";
    }

    /**
     * The clone shares the same CommentEx object as the original; null comes back if super.clone()
     * throws.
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
        return "com.duowan.bi.wup.ZB.PostCommentExRsp";
    }

    public String sMsg;
    public CommentEx tComment;
}
