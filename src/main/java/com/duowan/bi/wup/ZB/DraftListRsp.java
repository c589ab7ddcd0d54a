/*
 * Carries a list of Draft records and a long, encoding them as JCE tags 0 and 1 and decoding them
 * back in the same order. equals, hashCode and display use only these two fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class DraftListRsp extends JceStruct implements Cloneable {

    /**
     * A shared template list, built on the first readFrom call; its single empty Draft tells the
     * stream which element type to decode each list entry into.
     */
    static ArrayList<Draft> cache_vDraft;
    public ArrayList<Draft> vDraft;
    public long lNextBeginId;

    public DraftListRsp() {
        this.vDraft = null;
        this.lNextBeginId = 0;
    }

    @Override
    public void display(StringBuilder stringBuilder, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, level);
        jceDisplayer.display(this.vDraft, "vDraft");
        jceDisplayer.display(this.lNextBeginId, "lNextBeginId");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        DraftListRsp draftListRsp = (DraftListRsp) other;
        if (JceUtil.equals(this.vDraft, draftListRsp.vDraft) && JceUtil.equals(this.lNextBeginId, draftListRsp.lNextBeginId)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With two fields the hash is 31*(31+h0)+h1, where h0 is the list's hash and h1 is the
        // long's hash.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.vDraft), JceUtil.hashCode(this.lNextBeginId) });
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_vDraft == null) {
            cache_vDraft = new ArrayList<Draft>();
            Draft draft = new Draft();
            cache_vDraft.add(draft);
        }
        // The raw ArrayList cast is unchecked; the element type comes only from the template list
        // passed in.
        this.vDraft = (ArrayList) jceInputStream.read(cache_vDraft, 0, false);
        this.lNextBeginId = jceInputStream.read(this.lNextBeginId, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // A null list is skipped, so tag 0 is missing from the output, but an empty list is still
        // passed to write.
        if (this.vDraft != null) {
            jceOutputStream.write(this.vDraft, 0);
        }
        jceOutputStream.write(this.lNextBeginId, 1);
    }

    public DraftListRsp(ArrayList<Draft> vDraft, long lNextBeginId) {
        this.vDraft = vDraft;
        this.lNextBeginId = lNextBeginId;
    }

    public String className() {
        return "ZB.DraftListRsp";
    }

    @Override
    public Object clone() {
        try {
            // This shallow copy shares the same vDraft list, so adding to one object's list
            // changes the other's.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftListRsp";
    }
}
