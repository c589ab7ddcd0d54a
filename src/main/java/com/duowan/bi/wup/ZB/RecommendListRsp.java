/*
 * Holds a list of RecomBlock entries and a long lNextBeginId, which writeTo and readFrom carry
 * under JCE tags 0 and 1. readFrom relies on a one-element template list to tell the stream what
 * element type to build. equals and hashCode compare the list through JceUtil together with the
 * long.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class RecommendListRsp extends JceStruct implements Cloneable {
    /**
     * Holds exactly one RecomBlock after the first readFrom; the stream reads that element as the
     * pattern for what each decoded item should be.
     */
    static ArrayList<RecomBlock> cache_vBlock;
    public ArrayList<RecomBlock> vBlock;
    public long lNextBeginId;

    public RecommendListRsp() {
        this.vBlock = null;
        this.lNextBeginId = 0;
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vBlock, "vBlock");
        _ds.display(this.lNextBeginId, "lNextBeginId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            RecommendListRsp t = (RecommendListRsp) o;
            return (JceUtil.equals(this.vBlock, t.vBlock) && JceUtil.equals(this.lNextBeginId, t.lNextBeginId));
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vBlock), JceUtil.hashCode(this.lNextBeginId)});
    }

    public void readFrom(JceInputStream _is) {
        if (cache_vBlock == null) {
            cache_vBlock = new ArrayList<>();
            RecomBlock block = new RecomBlock();
            cache_vBlock.add(block);
        }

        // The cast is raw, so the list's element type is checked only by what the template list
        // made the stream decode.
        this.vBlock = ((ArrayList) _is.read(cache_vBlock, 0, false));
        this.lNextBeginId = _is.read(this.lNextBeginId, 1, false);
    }

    public void writeTo(JceOutputStream _os) {
        // A null list is skipped, so the reader finds tag 0 absent; an empty but non-null list is
        // still written.
        if (this.vBlock != null) {
            _os.write(this.vBlock, 0);
        }

        _os.write(this.lNextBeginId, 1);
    }

    public RecommendListRsp(ArrayList<RecomBlock> vBlock, long lNextBeginId) {
        this.vBlock = vBlock;
        this.lNextBeginId = lNextBeginId;
    }

    public String className() {
        return "ZB.RecommendListRsp";
    }

    /**
     * Shallow copy: the clone refers to the same vBlock list, so changing one list changes both.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RecommendListRsp";
    }
}
