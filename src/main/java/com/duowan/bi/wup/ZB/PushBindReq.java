/*
 * Defines a JCE request struct that carries a UserId at tag 0 together with two strings at tags 1
 * and 2 and a type code at tag 3. writeTo and readFrom share these tag numbers, and equals,
 * hashCode and clone all cover the same four fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PushBindReq extends JceStruct implements Cloneable {
    public int iType = 0;
    public String sChannelId = "";
    public String sUserId = "";
    public UserId tId = null;

    public PushBindReq() {
    }

    /**
     * Argument order tId, sChannelId, sUserId, iType matches tags 0 to 3.
     */
    public PushBindReq(UserId tId, String sChannelId, String sUserId, int iType) {
        this();
        this.tId = tId;
        this.sChannelId = sChannelId;
        this.sUserId = sUserId;
        this.iType = iType;
    }

    public String className() {
        return "ZB.PushBindReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PushBindReq";
    }

    public void writeTo(JceOutputStream _os) {
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        // Each string is written only when non-null; an empty string is still written under its
        // tag, so empty and null do not look the same on the wire.
        if (this.sChannelId != null) {
            _os.write(this.sChannelId, 1);
        }
        if (this.sUserId != null) {
            _os.write(this.sUserId, 2);
        }
        _os.write(this.iType, 3);
    }

    static UserId cache_tId;

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.sChannelId, "sChannelId");
        _ds.display(this.sUserId, "sUserId");
        _ds.display(this.iType, "iType");
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // The prototype tells the stream that tag 0 holds a UserId.
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.sChannelId = _is.readString(1, false);
        this.sUserId = _is.readString(2, false);
        // iType passes its current value as the fallback, so input lacking tag 3 leaves 0 on a
        // fresh instance.
        this.iType = _is.read(this.iType, 3, false);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PushBindReq that = (PushBindReq) o;
        if (JceUtil.equals(this.tId, that.tId) && JceUtil.equals(this.sChannelId, that.sChannelId) && JceUtil.equals(this.sUserId, that.sUserId) && JceUtil.equals(this.iType, that.iType)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Combines the four field hashes with Arrays.hashCode; for example, hashes 1, 0, 0, 0 give
        // 31*31*31*32 = 953312.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sChannelId), JceUtil.hashCode(this.sUserId), JceUtil.hashCode(this.iType)});
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }
}
