/*
 * Carries a list of ChatSession entries under tag 0 as a JCE response. The first readFrom call
 * prepares a shared template list with one element and hands it to the stream to decode tag 0.
 * writeTo emits the list unless it is null. equals and hashCode depend only on vChat.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ChatSessionListRsp extends JceStruct implements Cloneable {
    /**
     * Has the same name as the static in ChatContentRsp, but it is a separate field, typed for
     * ChatSession, with its own template.
     */
    static ArrayList<ChatSession> cache_vChat;
    public ArrayList<ChatSession> vChat = null;

    public ChatSessionListRsp() {
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.vChat, "vChat");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;
        ChatSessionListRsp rsp = (ChatSessionListRsp) o;
        boolean same = JceUtil.equals(this.vChat, rsp.vChat);
        return same;
    }

    public int hashCode() {
        int[] hashes = new int[1];
        hashes[0] = JceUtil.hashCode(this.vChat);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_vChat == null) {
            // a sample element tells the stream which item type to decode
            cache_vChat = new ArrayList<>();
            ChatSession session = new ChatSession();
            cache_vChat.add(session);
        }
        // The raw ArrayList cast is unchecked; the element type of vChat comes only from its
        // declaration.
        this.vChat = ((ArrayList) stream.read(cache_vChat, 0, false));
    }

    public void writeTo(JceOutputStream stream) {
        // A null list is omitted, but an empty non-null list is still written under tag 0.
        if (this.vChat != null)
            stream.write(this.vChat, 0);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so changes made to it later are visible
     * here.
     */
    public ChatSessionListRsp(ArrayList<ChatSession> vChat) {
        this.vChat = vChat;
    }

    public String className() {
        return "ZB.ChatSessionListRsp";
    }

    public Object clone() {
        Object copy = null;
        try {
            // A CloneNotSupportedException is caught and ignored, and the method then returns
            // null.
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return copy;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ChatSessionListRsp";
    }
}
