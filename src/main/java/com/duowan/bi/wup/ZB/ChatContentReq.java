/*
 * Encodes a request made of a UserId struct, two longs and an int as a JCE struct with tags 0 to
 * 3. readFrom decodes tag 0 through a shared UserId template. It reads the three primitives with
 * their current values as defaults. writeTo emits the same tags in the same order and skips only a
 * null tId.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ChatContentReq extends JceStruct implements Cloneable {
    /**
     * Static and shared by every instance, so all ChatContentReq objects decode tag 0 with the
     * same UserId template.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public long lUid = 0L;
    public long lMsgId = 0L;
    public int iDirection = 0;

    public ChatContentReq() {
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tId, "tId");
        displayer.display(this.lUid, "lUid");
        displayer.display(this.lMsgId, "lMsgId");
        displayer.display(this.iDirection, "iDirection");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;
        ChatContentReq req = (ChatContentReq) o;
        boolean same = (JceUtil.equals(this.tId, req.tId)) && (JceUtil.equals(this.lUid, req.lUid)) && (JceUtil.equals(this.lMsgId, req.lMsgId)) && (JceUtil.equals(this.iDirection, req.iDirection));
        return same;
    }

    public int hashCode() {
        int[] hashes = new int[4];
        hashes[0] = JceUtil.hashCode(this.tId);
        hashes[1] = JceUtil.hashCode(this.lUid);
        hashes[2] = JceUtil.hashCode(this.lMsgId);
        hashes[3] = JceUtil.hashCode(this.iDirection);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        // The template is built lazily on the first decode and is never replaced after that.
        if (cache_tId == null)
            cache_tId = new UserId();
        this.tId = ((UserId) stream.read(cache_tId, 0, false));
        this.lUid = stream.read(this.lUid, 1, false);
        this.lMsgId = stream.read(this.lMsgId, 2, false);
        this.iDirection = stream.read(this.iDirection, 3, false);
    }

    public void writeTo(JceOutputStream stream) {
        // Only tId can be null here; lUid, lMsgId and iDirection are always written, so their tags
        // appear even when their value is zero.
        if (this.tId != null)
            stream.write(this.tId, 0);
        stream.write(this.lUid, 1);
        stream.write(this.lMsgId, 2);
        stream.write(this.iDirection, 3);
    }

    /**
     * No field is checked, so a null tId is accepted and only changes what writeTo emits.
     */
    public ChatContentReq(UserId tId, long lUid, long lMsgId, int iDirection) {
        this.tId = tId;
        this.lUid = lUid;
        this.lMsgId = lMsgId;
        this.iDirection = iDirection;
    }

    public String className() {
        return "ZB.ChatContentReq";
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
        return "com.duowan.bi.wup.ZB.ChatContentReq";
    }
}
