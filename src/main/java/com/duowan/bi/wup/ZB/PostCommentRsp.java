/*
 * Carries one response as a JCE struct: a Comment tComment at tag 0 and the string sMsg at tag 1.
 * Unlike PostCommentExRsp, the comment sits at tag 0 and the message at tag 1, so the two classes
 * cannot decode each other's bytes. writeTo and readFrom use the same tags, and equals and
 * hashCode use both fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostCommentRsp extends JceStruct implements Cloneable {

    /**
     * Created on the first readFrom, shared by every instance, and used only as the struct
     * template for tag 0.
     */
    static Comment cache_tComment;

    public PostCommentRsp() {
        this.tComment = null;
        // tComment starts null and sMsg empty, so a default-built response writes only tag 1.
        this.sMsg = "";
    }

    @Override
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tComment, "tComment");
        displayer.display(this.sMsg, "sMsg");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            PostCommentRsp other = (PostCommentRsp) o;
            return !JceUtil.equals(this.tComment, other.tComment) ? false : JceUtil.equals(this.sMsg, other.sMsg);
        } else {
            return false;
        }
    }

    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(this.tComment), JceUtil.hashCode(this.sMsg)};
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_tComment == null) {
            cache_tComment = new Comment();
        }

        // Both tags are optional and are read in the same order writeTo writes them.
        this.tComment = (Comment) stream.read(cache_tComment, 0, false);
        this.sMsg = stream.readString(1, false);
    }

    public void writeTo(JceOutputStream stream) {
        // Null object fields are skipped, so a response with both fields null writes nothing.
        if (this.tComment != null) {
            stream.write(this.tComment, 0);
        }

        if (this.sMsg != null) {
            stream.write(this.sMsg, 1);
        }

    }

    public PostCommentRsp(Comment tComment, String sMsg) {
        this.tComment = tComment;
        this.sMsg = sMsg;
    }

    public String className() {
        return "ZB.PostCommentRsp";
    }

    /**
     * The clone shares the same Comment object; null comes back if super.clone() throws.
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
        return "com.duowan.bi.wup.ZB.PostCommentRsp";
    }

    public Comment tComment;
    public String sMsg;
}
