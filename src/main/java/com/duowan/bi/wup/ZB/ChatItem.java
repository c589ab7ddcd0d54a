/*
 * Represents one chat entry as a JCE struct: a uid, two strings, an int and a message id under
 * tags 0 to 4. ChatContentRsp decodes its list into this type through a template instance. writeTo
 * omits only null strings. readFrom reads the same tags in the same order, passing each
 * primitive's current value as its default.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ChatItem extends JceStruct implements Cloneable {
    public long lUid = 0L;
    /**
     * Empty by default, but the full constructor accepts null, and a null here drops tag 1 from
     * the output.
     */
    public String sIcon = "";
    public String sContent = "";
    public int iTime = 0;
    public long lMsgId = 0L;

    /**
     * ChatContentRsp calls this constructor to create the single element of its template list.
     */
    public ChatItem() {
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.lUid, "lUid");
        displayer.display(this.sIcon, "sIcon");
        displayer.display(this.sContent, "sContent");
        displayer.display(this.iTime, "iTime");
        displayer.display(this.lMsgId, "lMsgId");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;
        ChatItem item = (ChatItem) o;
        boolean same = (JceUtil.equals(this.lUid, item.lUid)) && (JceUtil.equals(this.sIcon, item.sIcon)) && (JceUtil.equals(this.sContent, item.sContent)) && (JceUtil.equals(this.iTime, item.iTime)) && (JceUtil.equals(this.lMsgId, item.lMsgId));
        return same;
    }

    public int hashCode() {
        // Five per-field hashes feed Arrays.hashCode, so the result depends on the order in which
        // they are stored here, not only on the values.
        int[] hashes = new int[5];
        hashes[0] = JceUtil.hashCode(this.lUid);
        hashes[1] = JceUtil.hashCode(this.sIcon);
        hashes[2] = JceUtil.hashCode(this.sContent);
        hashes[3] = JceUtil.hashCode(this.iTime);
        hashes[4] = JceUtil.hashCode(this.lMsgId);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        this.lUid = stream.read(this.lUid, 0, false);
        this.sIcon = stream.readString(1, false);
        this.sContent = stream.readString(2, false);
        // Tag 3 sits between the second string and lMsgId, so the read order mirrors writeTo
        // exactly.
        this.iTime = stream.read(this.iTime, 3, false);
        this.lMsgId = stream.read(this.lMsgId, 4, false);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.lUid, 0);
        if (this.sIcon != null)
            stream.write(this.sIcon, 1);
        // sContent is guarded on its own, so a null sContent with a non-null sIcon still writes
        // tag 1 and skips only tag 2.
        if (this.sContent != null)
            stream.write(this.sContent, 2);
        stream.write(this.iTime, 3);
        stream.write(this.lMsgId, 4);
    }

    public ChatItem(long lUid, String sIcon, String sContent, int iTime, long lMsgId) {
        this.lUid = lUid;
        this.sIcon = sIcon;
        this.sContent = sContent;
        this.iTime = iTime;
        this.lMsgId = lMsgId;
    }

    public String className() {
        return "ZB.ChatItem";
    }

    public Object clone() {
        Object copy = null;
        try {
            // On CloneNotSupportedException the copy stays null and null is returned.
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return copy;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ChatItem";
    }
}
