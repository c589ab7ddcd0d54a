/*
 * Response record holding a list of Favor entries, a long lNextBeginId and a message string under
 * JCE tags 0 to 2; decoding the list relies on a one-element prototype list kept in a static
 * field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class FavorDetailRsp extends JceStruct implements Cloneable {
    /**
     * Shared across instances and built once; its single Favor element tells the stream what type
     * each list item must be decoded as.
     */
    static ArrayList<Favor> cache_vFavor;
    public long lNextBeginId;
    public String sMsg;
    public ArrayList<Favor> vFavor;

    public String className() {
        return "ZB.FavorDetailRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.FavorDetailRsp";
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // A null list is skipped rather than written, so a default-constructed response carries
        // only tags 1 and 2.
        if (this.vFavor != null) {
            jceOutputStream.write(this.vFavor, 0);
        }
        jceOutputStream.write(this.lNextBeginId, 1);
        if (this.sMsg != null) {
            jceOutputStream.write(this.sMsg, 2);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_vFavor == null) {
            cache_vFavor = new ArrayList<>();
            cache_vFavor.add(new Favor());
        }
        // The raw ArrayList cast is unchecked; the elements are Favor objects because of the
        // prototype element.
        this.vFavor = (ArrayList) jceInputStream.read(cache_vFavor, 0, false);
        this.lNextBeginId = jceInputStream.read(this.lNextBeginId, 1, false);
        this.sMsg = jceInputStream.readString(2, false);
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.vFavor, "vFavor");
        jceDisplayer.display(this.lNextBeginId, "lNextBeginId");
        jceDisplayer.display(this.sMsg, "sMsg");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FavorDetailRsp favorDetailRsp = (FavorDetailRsp) obj;
        if (JceUtil.equals(this.vFavor, favorDetailRsp.vFavor) && JceUtil.equals(this.lNextBeginId, favorDetailRsp.lNextBeginId) && JceUtil.equals(this.sMsg, favorDetailRsp.sMsg)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Equal responses hash alike because the same three fields feed both equals and this array
        // hash.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vFavor), JceUtil.hashCode(this.lNextBeginId), JceUtil.hashCode(this.sMsg)});
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public FavorDetailRsp(ArrayList<Favor> arrayList, long j, String str) {
        this.vFavor = arrayList;
        this.lNextBeginId = j;
        this.sMsg = str;
    }

    /**
     * Leaves vFavor null but sMsg empty, so only the list tag is omitted on write; lNextBeginId
     * starts at 0.
     */
    public FavorDetailRsp() {
        this.vFavor = null;
        this.lNextBeginId = 0;
        this.sMsg = "";
    }
}
