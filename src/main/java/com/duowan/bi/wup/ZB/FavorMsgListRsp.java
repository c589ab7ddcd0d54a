/*
 * Response record of a FavorMsg list under tag 0 and a long lNextBeginId under tag 1; readFrom
 * decodes the list against a static one-element prototype list, and display, equals and hashCode
 * walk the same two fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class FavorMsgListRsp extends JceStruct implements Cloneable {
    /**
     * Built once on the first readFrom; its single FavorMsg element is the template the stream
     * uses for each decoded item, and each FavorMsg in turn decodes its Draft through its own
     * prototype.
     */
    static ArrayList<FavorMsg> cache_vMsg;
    public long lNextBeginId;
    public ArrayList<FavorMsg> vMsg;

    public String className() {
        return "ZB.FavorMsgListRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.FavorMsgListRsp";
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // A null list is omitted, so the default response writes only lNextBeginId.
        if (this.vMsg != null) {
            jceOutputStream.write(this.vMsg, 0);
        }
        jceOutputStream.write(this.lNextBeginId, 1);
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_vMsg == null) {
            cache_vMsg = new ArrayList<>();
            cache_vMsg.add(new FavorMsg());
        }
        // The result is cast to a raw ArrayList; an absent tag 0 does not throw because the
        // required flag is false.
        this.vMsg = (ArrayList) jceInputStream.read(cache_vMsg, 0, false);
        this.lNextBeginId = jceInputStream.read(this.lNextBeginId, 1, false);
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.vMsg, "vMsg");
        jceDisplayer.display(this.lNextBeginId, "lNextBeginId");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FavorMsgListRsp favorMsgListRsp = (FavorMsgListRsp) obj;
        if (JceUtil.equals(this.vMsg, favorMsgListRsp.vMsg) && JceUtil.equals(this.lNextBeginId, favorMsgListRsp.lNextBeginId)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vMsg), JceUtil.hashCode(this.lNextBeginId)});
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Stores the caller's list reference directly, so later edits to that list change what writeTo
     * emits.
     */
    public FavorMsgListRsp(ArrayList<FavorMsg> arrayList, long j) {
        this.vMsg = arrayList;
        this.lNextBeginId = j;
    }

    public FavorMsgListRsp() {
        this.vMsg = null;
        this.lNextBeginId = 0;
    }
}
