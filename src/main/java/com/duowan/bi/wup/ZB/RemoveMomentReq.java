/*
 * Builds a request to delete a moment as a JCE struct holding the user tId, the moment id lMomId,
 * the source iMomSrc and the string sBiId. writeTo puts them under tags 0 to 3. It drops tId and
 * sBiId when they are null, while lMomId and iMomSrc are always written. readFrom decodes the same
 * four tags, none of them required. The static cache_tId, created on the first decode and shared
 * across instances, is the type template for reading tId.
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
public class RemoveMomentReq extends JceStruct implements Cloneable {
   
    public UserId tId = null;

    //动态id
    public long lMomId = 0;

    //动态来源
    public int iMomSrc = 0;

    public String sBiId = "";

    public RemoveMomentReq() {
    }

    public String className() {
        return "ZB.RemoveMomentReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.RemoveMomentReq";
    }

    public void display(StringBuilder display, int level) {
        JceDisplayer _os_ = new JceDisplayer(display, level);
        _os_.display(tId, "tId");
        _os_.display(lMomId, "lMomId");
        _os_.display(iMomSrc, "iMomSrc");
        _os_.display(sBiId, "sBiId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RemoveMomentReq other = (RemoveMomentReq) o;
        // All four fields must match through JceUtil, and only an object of exactly this class can
        // be equal.
        return (JceUtil.equals(tId, other.tId)) && (JceUtil.equals(lMomId, other.lMomId)) && (JceUtil.equals(iMomSrc, other.iMomSrc)) && (JceUtil.equals(sBiId, other.sBiId));
    }

    public int hashCode() {
        // Starting from 1, each step multiplies the running value by 31 and adds the next field
        // hash, so the order of this array fixes the result.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(tId), JceUtil.hashCode(lMomId), JceUtil.hashCode(iMomSrc), JceUtil.hashCode(sBiId) });
    }

    public RemoveMomentReq(UserId tId, long lMomId, int iMomSrc, String sBiId) {
        this.tId = tId;
        this.lMomId = lMomId;
        this.iMomSrc = iMomSrc;
        this.sBiId = sBiId;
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
        this.lMomId = _is_.read(this.lMomId, 1, false);
        this.iMomSrc = _is_.read(this.iMomSrc, 2, false);
        // sBiId is read as an optional string, matching writeTo, which leaves tag 3 out when the
        // field is null.
        this.sBiId = _is_.readString(3, false);
    }

    public void writeTo(JceOutputStream _os_) {
        if (this.tId != null) {
            _os_.write(this.tId, 0);
        }
        _os_.write(this.lMomId, 1);
        _os_.write(this.iMomSrc, 2);
        if (this.sBiId != null) {
            _os_.write(this.sBiId, 3);
        }
    }

    static UserId cache_tId;
}
