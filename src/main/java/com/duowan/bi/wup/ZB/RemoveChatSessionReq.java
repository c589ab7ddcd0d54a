/*
 * Carries, as a JCE struct, a request to remove one single-chat session, identified by lUid, for
 * the user in tId. writeTo emits tId under tag 0 only when it is set, and always emits lUid under
 * tag 1. readFrom decodes the same tags, so the two methods must keep matching tag numbers. tId is
 * decoded through the static cache_tId template, which is created on the first read and shared by
 * every instance.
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
public class RemoveChatSessionReq extends JceStruct implements Cloneable {
   
    public UserId tId = null;

    //需要删除的单聊id
    public long lUid = 0;

    public RemoveChatSessionReq() {
    }

    public String className() {
        return "ZB.RemoveChatSessionReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RemoveChatSessionReq";
    }

    public void display(StringBuilder display, int level) {
        JceDisplayer _os_ = new JceDisplayer(display, level);
        _os_.display(tId, "tId");
        _os_.display(lUid, "lUid");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RemoveChatSessionReq other = (RemoveChatSessionReq) o;
        // Equality needs the exact same runtime class, so a subclass instance never equals this
        // one. Both fields are compared through JceUtil.
        return (JceUtil.equals(tId, other.tId)) && (JceUtil.equals(lUid, other.lUid));
    }

    public int hashCode() {
        // Folds the two field hashes as an int array: field hashes 2 and 5 give 31*(31+2)+5 =
        // 1028.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(tId), JceUtil.hashCode(lUid) });
    }

    public RemoveChatSessionReq(UserId tId, long lUid) {
        this.tId = tId;
        this.lUid = lUid;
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
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = ((UserId) _is_.read(cache_tId, 0, false));
        // Both reads are optional, so a missing tag does not fail the decode. The current lUid is
        // passed in as the value the stream falls back on.
        this.lUid = _is_.read(this.lUid, 1, false);
    }

    public void writeTo(JceOutputStream _os_) {
        if (this.tId != null) {
            _os_.write(this.tId, 0);
        }
        _os_.write(this.lUid, 1);
    }

    static UserId cache_tId;
}
