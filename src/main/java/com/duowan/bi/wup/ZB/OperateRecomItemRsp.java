/*
 * Converts a response holding a list of RecomItem values to and from the JCE tag-based binary
 * format, under tag 0. writeTo leaves the tag out when the list is null, and readFrom decodes it
 * with the help of a static one-element prototype list that is built on the first read. equals and
 * hashCode both rest on the list alone, compared through JceUtil.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class OperateRecomItemRsp extends JceStruct
        implements Cloneable {
    /**
     * Built once by readFrom and then reused by all later reads in any instance; it never holds
     * decoded items.
     */
    static ArrayList<RecomItem> cache_vItem;
    public ArrayList<RecomItem> vItem;

    public OperateRecomItemRsp() {
        // A default response has no list, so encoding it produces no tag 0.
        this.vItem = null;
    }

    public String className() {
        return "ZB.OperateRecomItemRsp";
    }

    public void display(StringBuilder builder, int level) {
        new JceDisplayer(builder, level).display(this.vItem, "vItem");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null) || (getClass() != other.getClass())) {
            return false;
        }
        OperateRecomItemRsp rsp = (OperateRecomItemRsp) other;
        return JceUtil.equals(this.vItem, rsp.vItem);
    }

    public int hashCode() {
        // With one slot holding hash h, Arrays.hashCode returns 31 + h.
        int[] hashes = new int[1];
        hashes[0] = JceUtil.hashCode(this.vItem);
        return Arrays.hashCode(hashes);
    }

    public void writeTo(JceOutputStream out) {
        if (this.vItem != null) {
            out.write(this.vItem, 0);
        }
    }

    public void readFrom(JceInputStream in) {
        // the cached list holds one element that tells the reader the element type
        if (cache_vItem == null) {
            cache_vItem = new ArrayList<RecomItem>();
            RecomItem item = new RecomItem();
            cache_vItem.add(item);
        }
        // The unchecked cast holds because the prototype passed in is an ArrayList of RecomItem.
        this.vItem = (ArrayList<RecomItem>) in.read(cache_vItem, 0, false);
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show in this response.
     */
    public OperateRecomItemRsp(ArrayList<RecomItem> vItem) {
        this.vItem = vItem;
    }

    public Object clone() {
        Object copy = null;
        try {
            // The shallow copy shares the same vItem list and its items with the original.
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            // not thrown: this class implements Cloneable
        }
        return copy;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.OperateRecomItemRsp";
    }
}
