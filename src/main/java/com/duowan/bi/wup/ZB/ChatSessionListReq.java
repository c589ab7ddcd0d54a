/*
 * Wraps a single UserId struct under tag 0 as a JCE request. readFrom decodes it through a static
 * template that is created on first use, and writeTo leaves it out when tId is null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ChatSessionListReq extends JceStruct implements Cloneable {
    /**
     * Shared by all instances and used only as the type template for decoding tag 0.
     */
    static UserId cache_tId;
    public UserId tId = null;

    public ChatSessionListReq() {
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tId, "tId");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;
        ChatSessionListReq req = (ChatSessionListReq) o;
        boolean same = JceUtil.equals(this.tId, req.tId);
        return same;
    }

    public int hashCode() {
        int[] hashes = new int[1];
        hashes[0] = JceUtil.hashCode(this.tId);
        // With one element, Arrays.hashCode gives 31 plus the JceUtil hash of tId.
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_tId == null)
            cache_tId = new UserId();
        this.tId = ((UserId) stream.read(cache_tId, 0, false));
    }

    public void writeTo(JceOutputStream stream) {
        // With tId null, nothing is written and the encoded struct has no fields.
        if (this.tId != null)
            stream.write(this.tId, 0);
    }

    /**
     * Stores the given UserId reference as is; a null argument is allowed.
     */
    public ChatSessionListReq(UserId tId) {
        this.tId = tId;
    }

    public String className() {
        return "ZB.ChatSessionListReq";
    }

    public Object clone() {
        Object copy = null;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return copy;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ChatSessionListReq";
    }
}
