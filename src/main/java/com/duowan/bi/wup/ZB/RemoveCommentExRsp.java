/*
 * Wraps the reply to a comment removal as a JCE struct holding only the message text sMsg, written
 * under tag 0 and read back from the same tag. writeTo omits the tag when sMsg is null, and
 * readFrom treats it as optional, so a reply without a message decodes without error.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 删除评论协议
 */
public class RemoveCommentExRsp extends JceStruct implements Cloneable {
   
    public String sMsg = "";

    public RemoveCommentExRsp() {
    }

    public String className() {
        return "ZB.RemoveCommentExRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RemoveCommentExRsp";
    }

    public void display(StringBuilder display, int level) {
        JceDisplayer _os_ = new JceDisplayer(display, level);
        _os_.display(this.sMsg, "sMsg");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A subclass or any other class is never equal, because the runtime classes must match
        // exactly.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RemoveCommentExRsp other = (RemoveCommentExRsp) o;
        return (JceUtil.equals(this.sMsg, other.sMsg));
    }

    public int hashCode() {
        // The single-field hash is 31 plus the field hash, so a field hash of 10 gives 41.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.sMsg) });
    }

    public RemoveCommentExRsp(String sMsg) {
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
