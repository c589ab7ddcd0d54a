/*
 * Pairs a UserId at tag 0 with a long at tag 1 for JCE encoding. readFrom and writeTo use the tags
 * in the same order, and equals, hashCode and display compare or print the pair.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DraftReq extends JceStruct implements Cloneable {

    /**
     * A shared template, created on the first readFrom call, that the stream uses to build the
     * decoded UserId.
     */
    static UserId cache_tId;
    public UserId tId;
    public long lDraftId;

    public DraftReq() {
        this.tId = null;
        this.lDraftId = 0;
    }

    @Override
    public void display(StringBuilder stringBuilder, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, level);
        jceDisplayer.display(this.tId, "tId");
        jceDisplayer.display(this.lDraftId, "lDraftId");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        DraftReq draftReq = (DraftReq) other;
        // Both the UserId and the long must match for two requests to be equal.
        if (JceUtil.equals(this.tId, draftReq.tId) && JceUtil.equals(this.lDraftId, draftReq.lDraftId)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash is 31*(31+h0)+h1 = 961 + 31*h0 + h1, where h0 comes from tId and h1 from
        // lDraftId.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lDraftId) });
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
        // The current lDraftId is passed in as the fallback for a missing tag 1.
        this.lDraftId = jceInputStream.read(this.lDraftId, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // A null tId is skipped, so the smallest encoding holds only tag 1.
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
        jceOutputStream.write(this.lDraftId, 1);
    }

    public DraftReq(UserId tId, long lDraftId) {
        this.tId = tId;
        this.lDraftId = lDraftId;
    }

    public String className() {
        return "ZB.DraftReq";
    }

    @Override
    public Object clone() {
        // A shallow copy: tId is shared with the original.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftReq";
    }
}
