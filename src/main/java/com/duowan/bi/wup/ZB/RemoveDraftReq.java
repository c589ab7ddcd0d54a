/*
 * Encodes a request to delete one draft, lDraftId, for the user in tId as a JCE struct. writeTo
 * sends tId under tag 0 only when it is set, and lDraftId under tag 1. readFrom decodes tags 0 and
 * 1 in that order, with neither required. The tId decode uses the static cache_tId template, built
 * on the first readFrom call and then reused by every instance.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 删除草稿箱内容
 */
public class RemoveDraftReq extends JceStruct implements Cloneable {
   
    public UserId tId = null;

    //需要删除的草稿的id
    public long lDraftId = 0;

    public RemoveDraftReq() {
    }

    public String className() {
        return "ZB.RemoveDraftReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RemoveDraftReq";
    }

    public void display(StringBuilder display, int level) {
        JceDisplayer _os_ = new JceDisplayer(display, level);
        _os_.display(tId, "tId");
        _os_.display(lDraftId, "lDraftId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RemoveDraftReq other = (RemoveDraftReq) o;
        return (JceUtil.equals(tId, other.tId)) && (JceUtil.equals(lDraftId, other.lDraftId));
    }

    public int hashCode() {
        // Combines the two field hashes as 31*(31+a)+b: hashes 3 and 4 give 31*34+4 = 1058.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(tId), JceUtil.hashCode(lDraftId) });
    }

    public RemoveDraftReq(UserId tId, long lDraftId) {
        this.tId = tId;
        this.lDraftId = lDraftId;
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
        this.lDraftId = _is_.read(this.lDraftId, 1, false);
    }

    public void writeTo(JceOutputStream _os_) {
        if (this.tId != null) {
            _os_.write(this.tId, 0);
        }
        // lDraftId has no null case, so tag 1 is always written, even when its value is 0.
        _os_.write(this.lDraftId, 1);
    }

    static UserId cache_tId;
}
