/*
 * Wraps a UserId tId and a Draft tDraft as a JCE struct at tags 0 and 1, encoded by writeTo and
 * decoded by readFrom with the same tags. Both fields are objects and start null, so a
 * default-built request writes no tags at all until they are set. Two static templates, shared by
 * every instance and built on the first decode, tell the stream which struct types to create.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 上传我的待发评论
 */
public class PostDraftReq extends JceStruct implements Cloneable {

    /**
     * Both templates are created at most once, inside readFrom, and only passed to the stream for
     * tags 0 and 1.
     */
    static UserId cache_tId;
    static Draft cache_tDraft;

    public PostDraftReq() {
        this.tId = null;
        this.tDraft = null;
    }

    @Override
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tId, "tId");
        displayer.display(this.tDraft, "tDraft");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            PostDraftReq other = (PostDraftReq) o;
            return !JceUtil.equals(this.tId, other.tId) ? false : JceUtil.equals(this.tDraft, other.tDraft);
        } else {
            return false;
        }
    }

    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.tDraft)};
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        // Tag 0 is read as optional, so tId can come back without a value when the stream has no
        // tag 0.
        this.tId = (UserId) stream.read(cache_tId, 0, false);
        if (cache_tDraft == null) {
            cache_tDraft = new Draft();
        }

        // Read after tag 0, matching the order writeTo writes the two tags.
        this.tDraft = (Draft) stream.read(cache_tDraft, 1, false);
    }

    public void writeTo(JceOutputStream stream) {
        if (this.tId != null) {
            stream.write(this.tId, 0);
        }

        // A null tDraft is omitted, leaving tag 1 absent from the stream.
        if (this.tDraft != null) {
            stream.write(this.tDraft, 1);
        }

    }

    public PostDraftReq(UserId tId, Draft tDraft) {
        this.tId = tId;
        this.tDraft = tDraft;
    }

    public String className() {
        return "ZB.PostDraftReq";
    }

    /**
     * The clone shares tId and tDraft with the original; null is returned if super.clone() throws.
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
        return "com.duowan.bi.wup.ZB.PostDraftReq";
    }

    public UserId tId;
    public Draft tDraft;
}
