/*
 * Carries the reply to a draft deletion as a JCE struct whose one field, sMsg, travels under tag
 * 0. Serialization skips the tag when sMsg is null. Deserialization reads it as an optional string
 * rather than failing.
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
public class RemoveDraftRsp extends JceStruct implements Cloneable {
   
    public String sMsg = "";

    public RemoveDraftRsp() {
    }

    public String className() {
        return "ZB.RemoveDraftRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RemoveDraftRsp";
    }

    public void display(StringBuilder display, int level) {
        JceDisplayer _os_ = new JceDisplayer(display, level);
        _os_.display(this.sMsg, "sMsg");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Class equality is exact, so a subclass instance never equals this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RemoveDraftRsp other = (RemoveDraftRsp) o;
        return (JceUtil.equals(this.sMsg, other.sMsg));
    }

    public int hashCode() {
        // The array holds one hash, so the result is 31 + h: a message hash of 7 yields 38.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.sMsg) });
    }

    public RemoveDraftRsp(String sMsg) {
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
