/*
 * Sends a list of BarDuration entries, vBar, for the user tId as a JCE struct. writeTo emits tId
 * under tag 0 and the list under tag 1, each only when it is non-null, and readFrom decodes both
 * as optional tags. Decoding relies on two static templates shared by all instances: cache_tId for
 * the user and cache_vBar, a one-element list, for the list. Both templates are built on the first
 * readFrom call.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ReportBarDurationReq extends JceStruct implements Cloneable {
   
    public UserId tId = null;

    /**
     * Stays null unless it is set by the constructor, by assignment or by a decode. While it is
     * null, tag 1 is not written.
     */
    public ArrayList<BarDuration> vBar = null;

    public ReportBarDurationReq() {
    }

    public String className() {
        return "ZB.ReportBarDurationReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ReportBarDurationReq";
    }

    public void display(StringBuilder display, int level) {
        JceDisplayer _os_ = new JceDisplayer(display, level);
        _os_.display(tId, "tId");
        _os_.display(vBar, "vBar");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ReportBarDurationReq other = (ReportBarDurationReq) o;
        return (JceUtil.equals(tId, other.tId)) && (JceUtil.equals(vBar, other.vBar));
    }

    public int hashCode() {
        return Arrays.hashCode(new int[] { JceUtil.hashCode(tId), JceUtil.hashCode(vBar) });
    }

    public ReportBarDurationReq(UserId tId, ArrayList<BarDuration> vBar) {
        this.tId = tId;
        this.vBar = vBar;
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
        if (cache_vBar == null) {
            // the template element tells the stream which type to decode list items as
            cache_vBar = new ArrayList<>();
            BarDuration item = new BarDuration();
            cache_vBar.add(item);
        }
        // The cast to ArrayList is not checked by the compiler, so the element type rests on the
        // BarDuration template built above.
        this.vBar = ((ArrayList) _is_.read(cache_vBar, 1, false));
    }

    public void writeTo(JceOutputStream _os_) {
        if (this.tId != null) {
            _os_.write(this.tId, 0);
        }
        if (this.vBar != null) {
            _os_.write(this.vBar, 1);
        }
    }

    static UserId cache_tId;

    /**
     * Set once by readFrom and then reused for every later decode by any instance.
     */
    static ArrayList<BarDuration> cache_vBar;
}
