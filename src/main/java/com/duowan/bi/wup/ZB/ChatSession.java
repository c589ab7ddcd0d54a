/*
 * Represents one entry of the list held by ChatSessionListRsp as a JCE struct of six fields under
 * tags 0 to 5. Three fields are strings and three are numbers. writeTo always emits the numbers
 * and emits a string only when it is not null. readFrom reads all six tags back as optional.
 * equals and hashCode both cover all six fields, so two sessions that differ only in iUnread are
 * not equal.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ChatSession extends JceStruct implements Cloneable {
    public long lUid = 0L;
    public String sNickname = "";
    public String sIcon = "";
    public int iTime = 0;
    public int iUnread = 0;
    public String sNewMsg = "";

    /**
     * ChatSessionListRsp calls this constructor to create the one element of its template list.
     */
    public ChatSession() {
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.lUid, "lUid");
        displayer.display(this.sNickname, "sNickname");
        displayer.display(this.sIcon, "sIcon");
        displayer.display(this.iTime, "iTime");
        displayer.display(this.iUnread, "iUnread");
        displayer.display(this.sNewMsg, "sNewMsg");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        // The getClass check keeps subclass instances from ever comparing equal to a ChatSession.
        if ((o == null) || (getClass() != o.getClass()))
            return false;
        ChatSession session = (ChatSession) o;
        boolean same = (JceUtil.equals(this.lUid, session.lUid)) && (JceUtil.equals(this.sNickname, session.sNickname)) && (JceUtil.equals(this.sIcon, session.sIcon)) && (JceUtil.equals(this.iTime, session.iTime)) && (JceUtil.equals(this.iUnread, session.iUnread)) && (JceUtil.equals(this.sNewMsg, session.sNewMsg));
        return same;
    }

    public int hashCode() {
        // Six per-field hashes are combined by Arrays.hashCode, so swapping two of the slots would
        // change the result.
        int[] hashes = new int[6];
        hashes[0] = JceUtil.hashCode(this.lUid);
        hashes[1] = JceUtil.hashCode(this.sNickname);
        hashes[2] = JceUtil.hashCode(this.sIcon);
        hashes[3] = JceUtil.hashCode(this.iTime);
        hashes[4] = JceUtil.hashCode(this.iUnread);
        hashes[5] = JceUtil.hashCode(this.sNewMsg);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        this.lUid = stream.read(this.lUid, 0, false);
        this.sNickname = stream.readString(1, false);
        this.sIcon = stream.readString(2, false);
        this.iTime = stream.read(this.iTime, 3, false);
        this.iUnread = stream.read(this.iUnread, 4, false);
        // Every tag here is read with false, so none of the six fields is required in the input.
        this.sNewMsg = stream.readString(5, false);
    }

    public void writeTo(JceOutputStream stream) {
        stream.write(this.lUid, 0);
        if (this.sNickname != null)
            stream.write(this.sNickname, 1);
        if (this.sIcon != null)
            stream.write(this.sIcon, 2);
        stream.write(this.iTime, 3);
        stream.write(this.iUnread, 4);
        // A null sNewMsg makes the encoded struct end at tag 4.
        if (this.sNewMsg != null)
            stream.write(this.sNewMsg, 5);
    }

    /**
     * Takes every argument as given, with no null checks; a null string only affects which tags
     * writeTo emits.
     */
    public ChatSession(long lUid, String sNickname, String sIcon, int iTime, int iUnread, String sNewMsg) {
        this.lUid = lUid;
        this.sNickname = sNickname;
        this.sIcon = sIcon;
        this.iTime = iTime;
        this.iUnread = iUnread;
        this.sNewMsg = sNewMsg;
    }

    public String className() {
        return "ZB.ChatSession";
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
        return "com.duowan.bi.wup.ZB.ChatSession";
    }
}
