/*
 * Wraps one Draft under JCE tag 0. It decodes the Draft from a shared template and writes it only
 * when it is present, and equals, hashCode and display use that field alone.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DraftRsp extends JceStruct implements Cloneable {

    /**
     * Created on the first readFrom call and shared by all instances; the stream decodes tag 0
     * into a Draft modelled on it.
     */
    static Draft cache_tDraft;
    public Draft tDraft;

    public DraftRsp() {
        this.tDraft = null;
    }

    @Override
    public void display(StringBuilder stringBuilder, int level) {
        new JceDisplayer(stringBuilder, level).display(this.tDraft, "tDraft");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        if (JceUtil.equals(this.tDraft, ((DraftRsp) other).tDraft)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With a single field the hash is 31 + h, where h is JceUtil's hash of tDraft.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.tDraft) });
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tDraft == null) {
            cache_tDraft = new Draft();
        }
        // The tag is not required, and the result is cast to Draft.
        this.tDraft = (Draft) jceInputStream.read(cache_tDraft, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // When tDraft is null nothing is written, so the encoded form is empty.
        if (this.tDraft != null) {
            jceOutputStream.write(this.tDraft, 0);
        }
    }

    public DraftRsp(Draft tDraft) {
        this.tDraft = tDraft;
    }

    public String className() {
        return "ZB.DraftRsp";
    }

    @Override
    public Object clone() {
        // A shallow copy: the clone refers to the same Draft object.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftRsp";
    }
}
