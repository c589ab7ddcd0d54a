/*
 * Converts a response holding a list of NotifyMsg values and a long id to and from the JCE
 * tag-based binary format. writeTo stores vMsg under tag 0 and lNextBeginId under tag 1, and
 * readFrom reads those same tags back, so the two methods must keep matching tag numbers. readFrom
 * also relies on a static prototype list that is built on the first read and then shared by every
 * instance. equals and hashCode cover the same two fields, so equal objects always hash alike.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class NotifyMsgRsp extends JceStruct
        implements Cloneable {
    /**
     * Created lazily by readFrom and then reused by every later read, in any instance; it never
     * holds decoded data.
     */
    static ArrayList<NotifyMsg> cache_vMsg;
    public ArrayList<NotifyMsg> vMsg;
    public long lNextBeginId;

    public NotifyMsgRsp() {
        this.vMsg = null;
        this.lNextBeginId = 0L;
    }

    public String className() {
        return "ZB.NotifyMsgRsp";
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.vMsg, "vMsg");
        displayer.display(this.lNextBeginId, "lNextBeginId");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null) || (getClass() != other.getClass())) {
            return false;
        }
        NotifyMsgRsp rsp = (NotifyMsgRsp) other;
        return JceUtil.equals(this.vMsg, rsp.vMsg) && JceUtil.equals(this.lNextBeginId, rsp.lNextBeginId);
    }

    public int hashCode() {
        int[] hashes = new int[2];
        hashes[0] = JceUtil.hashCode(this.vMsg);
        hashes[1] = JceUtil.hashCode(this.lNextBeginId);
        return Arrays.hashCode(hashes);
    }

    public void writeTo(JceOutputStream out) {
        // A null list writes nothing for tag 0, so the encoded form simply has no entry for that
        // field.
        if (this.vMsg != null) {
            out.write(this.vMsg, 0);
        }
        // A primitive has no null case, so tag 1 is written on every call, including when it is 0.
        out.write(this.lNextBeginId, 1);
    }

    public void readFrom(JceInputStream in) {
        // the cached list holds one element that tells the reader the element type
        if (cache_vMsg == null) {
            cache_vMsg = new ArrayList<NotifyMsg>();
            NotifyMsg msg = new NotifyMsg();
            cache_vMsg.add(msg);
        }
        // The unchecked cast holds only because the prototype passed in is an ArrayList of
        // NotifyMsg.
        this.vMsg = (ArrayList<NotifyMsg>) in.read(cache_vMsg, 0, false);
        this.lNextBeginId = in.read(this.lNextBeginId, 1, false);
    }

    public NotifyMsgRsp(ArrayList<NotifyMsg> vMsg, long lNextBeginId) {
        this.vMsg = vMsg;
        this.lNextBeginId = lNextBeginId;
    }

    public Object clone() {
        Object copy = null;
        try {
            // Object.clone copies fields shallowly, so the copy shares the same vMsg list and its
            // NotifyMsg elements with this object.
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            // not thrown: this class implements Cloneable
        }
        return copy;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.NotifyMsgRsp";
    }
}
