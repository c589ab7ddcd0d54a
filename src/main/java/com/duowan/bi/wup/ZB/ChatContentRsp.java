/*
 * Holds a list of ChatItem entries under tag 0 and a long under tag 1 as a JCE struct. The first
 * readFrom call builds a template list with one element and hands it to the stream to decode tag
 * 0. writeTo emits the list only when it is not null, but always emits the long.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ChatContentRsp extends JceStruct implements Cloneable {
    /**
     * Static template list holding one blank ChatItem, shared by all instances; it is filled only
     * once, on the first readFrom.
     */
    static ArrayList<ChatItem> cache_vChat;
    public ArrayList<ChatItem> vChat = null;
    public long lNextMsgId = 0L;

    public ChatContentRsp() {
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.vChat, "vChat");
        displayer.display(this.lNextMsgId, "lNextMsgId");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;
        ChatContentRsp rsp = (ChatContentRsp) o;
        boolean same = (JceUtil.equals(this.vChat, rsp.vChat)) && (JceUtil.equals(this.lNextMsgId, rsp.lNextMsgId));
        return same;
    }

    public int hashCode() {
        int[] hashes = new int[2];
        hashes[0] = JceUtil.hashCode(this.vChat);
        hashes[1] = JceUtil.hashCode(this.lNextMsgId);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_vChat == null) {
            // a sample element tells the stream which item type to decode
            cache_vChat = new ArrayList<>();
            ChatItem item = new ChatItem();
            cache_vChat.add(item);
        }
        // The raw ArrayList cast is unchecked; vChat is typed as a list of ChatItem only by its
        // declaration.
        this.vChat = ((ArrayList) stream.read(cache_vChat, 0, false));
        this.lNextMsgId = stream.read(this.lNextMsgId, 1, false);
    }

    public void writeTo(JceOutputStream stream) {
        // A null list is left out of tag 0, while an empty but non-null list is still written.
        if (this.vChat != null)
            stream.write(this.vChat, 0);
        stream.write(this.lNextMsgId, 1);
    }

    /**
     * Stores the caller's list reference directly, so later changes to that list show through this
     * object.
     */
    public ChatContentRsp(ArrayList<ChatItem> vChat, long lNextMsgId) {
        this.vChat = vChat;
        this.lNextMsgId = lNextMsgId;
    }

    public String className() {
        return "ZB.ChatContentRsp";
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
        return "com.duowan.bi.wup.ZB.ChatContentRsp";
    }
}
