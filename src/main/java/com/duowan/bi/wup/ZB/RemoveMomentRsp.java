/*
 * Carries the reply to a moment deletion as a JCE struct with two fields: the message sMsg under
 * tag 0, and the id of the removed moment, lMomId, under tag 1. writeTo skips only a null sMsg and
 * always writes lMomId. readFrom reads both tags as optional, in the same order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 删除动态
 */
public class RemoveMomentRsp extends JceStruct implements Cloneable {
   
    public String sMsg = "";

    //删除的动态ID
    public long lMomId = 0;

    public RemoveMomentRsp() {
    }

    public String className() {
        return "ZB.RemoveMomentRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RemoveMomentRsp";
    }

    public void display(StringBuilder display, int level) {
        JceDisplayer _os_ = new JceDisplayer(display, level);
        _os_.display(this.sMsg, "sMsg");
        _os_.display(this.lMomId, "lMomId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RemoveMomentRsp other = (RemoveMomentRsp) o;
        return (JceUtil.equals(this.sMsg, other.sMsg)) && (JceUtil.equals(this.lMomId, other.lMomId));
    }

    public int hashCode() {
        // Two field hashes a and b give 31*(31+a)+b; for example, hashes 1 and 2 give 31*32+2 =
        // 994.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.lMomId) });
    }

    public RemoveMomentRsp(String sMsg, long lMomId) {
        this.sMsg = sMsg;
        this.lMomId = lMomId;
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
        // The current lMomId is passed as the fallback value for the case where tag 1 is absent.
        this.lMomId = _is_.read(this.lMomId, 1, false);
    }

    public void writeTo(JceOutputStream _os_) {
        if (this.sMsg != null) {
            _os_.write(this.sMsg, 0);
        }
        _os_.write(this.lMomId, 1);
    }
}
