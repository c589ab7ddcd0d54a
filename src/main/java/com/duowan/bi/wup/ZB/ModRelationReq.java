/*
 * Carries four values, a UserId struct, a long and two ints, as a JCE struct that writeTo
 * serialises under tags 0 to 3 and readFrom restores from the same tags. equals, hashCode and
 * display each walk the same four fields in the same order, so a new field needs an entry in each
 * of them and a matching tag in both readFrom and writeTo. The static cache_tId is created on the
 * first readFrom and then shared by every instance.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModRelationReq extends JceStruct implements Cloneable{
    public UserId tId = null;
    public long lUid = 0l;
    public int iOpType = 0;
    public int iSrc = 0;

    public ModRelationReq() {
    }

    public ModRelationReq(UserId tId, long lUid, int iOpType, int iSrc) {
        this.tId = tId;
        this.lUid = lUid;
        this.iOpType = iOpType;
        this.iSrc = iSrc;
    }

    public String className() {
        return "ZB.ModRelationReq";
    }

    /**
     * Returns super.clone(); if that throws CloneNotSupportedException the exception is dropped
     * and null is returned.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    
    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ModRelationReq";
    }

    
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.lUid, "lUid");
        _ds.display(this.iOpType, "iOpType");
        _ds.display(this.iSrc, "iSrc");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ModRelationReq that = (ModRelationReq) o;
        return JceUtil.equals(this.tId, that.tId) &&
                JceUtil.equals(this.lUid, that.lUid) &&
                JceUtil.equals(this.iOpType, that.iOpType) &&
                JceUtil.equals(this.iSrc, that.iSrc);
    }

    
    /**
     * Hashes the same four fields that equals compares, so equal objects get equal hashes;
     * Arrays.hashCode starts at 1 and folds in each field hash h as 31*result+h.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.iOpType), JceUtil.hashCode(this.iSrc)});
    }

    
    static UserId cache_tId;

    
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.lUid = _is.read(this.lUid, 1, false);
        this.iOpType = _is.read(this.iOpType, 2, false);
        this.iSrc = _is.read(this.iSrc, 3, false);
    }

    
    public void writeTo(JceOutputStream _os) {
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        _os.write(this.lUid, 1);
        _os.write(this.iOpType, 2);
        _os.write(this.iSrc, 3);
    }

}
