/*
 * Holds the reply to a chat-session removal as a JCE struct with a single field, the message text
 * sMsg, under tag 0. writeTo leaves the tag out when sMsg is null. readFrom reads it back as an
 * optional string, so an absent tag is not an error.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 删除会话
 */
public class RemoveChatSessionRsp extends JceStruct implements Cloneable {
   
    public String sMsg = "";

    public RemoveChatSessionRsp() {
    }

    public String className() {
        return "ZB.RemoveChatSessionRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RemoveChatSessionRsp";
    }

    public void display(StringBuilder display, int level) {
        JceDisplayer _os_ = new JceDisplayer(display, level);
        _os_.display(this.sMsg, "sMsg");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            // Instances of any other class, subclasses included, never compare equal.
            return false;
        }
        RemoveChatSessionRsp other = (RemoveChatSessionRsp) o;
        return (JceUtil.equals(this.sMsg, other.sMsg));
    }

    public int hashCode() {
        // With a single field the hash is 31 plus the field hash: a field hash of 10 gives 31 + 10
        // = 41.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.sMsg) });
    }

    public RemoveChatSessionRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            
        }
        return o;
    }

    public void readFrom(JceInputStream _is_) {
        this.sMsg = _is_.readString(0, false);
    }

    public void writeTo(JceOutputStream _os_) {
        if (this.sMsg != null) {
            _os_.write(this.sMsg, 0);
        }
    }
}
