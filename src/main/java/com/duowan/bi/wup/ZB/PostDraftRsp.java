/*
 * Defines a JCE struct with a Draft at tag 0 and a message string at tag 1. writeTo and readFrom
 * must agree on these tags so a peer can decode what the other side encoded. readFrom decodes the
 * Draft through a shared static prototype, and equals, hashCode and clone all work over the same
 * two fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostDraftRsp extends JceStruct implements Cloneable {
    public Draft tDraft = null;
    public String sMsg = "";

    public PostDraftRsp() {
    }

    public PostDraftRsp(Draft tDraft, String sMsg) {
        this();
        this.tDraft = tDraft;
        this.sMsg = sMsg;
    }

    public String className() {
        return "ZB.PostDraftRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PostDraftRsp";
    }

    public void writeTo(JceOutputStream _os) {
        // Null object fields are skipped, so the tag is simply absent from the output and a reader
        // sees that field as missing.
        if (this.tDraft != null) {
            _os.write(this.tDraft, 0);
        }
        if (this.sMsg != null) {
            _os.write(this.sMsg, 1);
        }
    }

    /**
     * Lazily built prototype that tells the input stream which struct type to decode at tag 0; one
     * instance is shared by every PostDraftRsp.
     */
    static Draft cache_tDraft;

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tDraft, "tDraft");
        _ds.display(this.sMsg, "sMsg");
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tDraft == null) {
            cache_tDraft = new Draft();
        }
        this.tDraft = (Draft) _is.read(cache_tDraft, 0, false);
        this.sMsg = _is.readString(1, false);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PostDraftRsp that = (PostDraftRsp) o;
        if (JceUtil.equals(this.tDraft, that.tDraft) && JceUtil.equals(this.sMsg, that.sMsg)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tDraft), JceUtil.hashCode(this.sMsg)});
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }
}
