/*
 * Carries a UserId, a UserBase, an int, a Location and a string as a JCE struct on tags 0 to 4,
 * written by writeTo and restored by readFrom in the same tag order. The three nested structs are
 * read through static template instances, cache_tId, cache_tBase and cache_tLoc, each created on
 * the first readFrom and shared by every instance. equals, hashCode and display cover all five
 * fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModUserInfoReq extends JceStruct implements Cloneable{
    public UserId tId = null;
    public UserBase tBase = null;
    public int eMod = 0;
    public Location tLoc = null;
    public String sSMSCode = "";

    public ModUserInfoReq() {
    }

    public ModUserInfoReq(UserId tId, UserBase tBase, int eMod, Location tLoc, String sSMSCode) {
        this.tId = tId;
        this.tBase = tBase;
        this.eMod = eMod;
        this.tLoc = tLoc;
        this.sSMSCode = sSMSCode;
    }

    public String className() {
        return "ZB.ModUserInfoReq";
    }

    /**
     * Returns super.clone(), or null if that throws CloneNotSupportedException.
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
        return "com.duowan.bi.wup.ZB.ModUserInfoReq";
    }

    
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.tBase, "tBase");
        _ds.display(this.eMod, "eMod");
        _ds.display(this.tLoc, "tLoc");
        _ds.display(this.sSMSCode, "sSMSCode");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ModUserInfoReq that = (ModUserInfoReq) o;
        return JceUtil.equals(this.tId, that.tId) &&
                JceUtil.equals(this.tBase, that.tBase) &&
                JceUtil.equals(this.eMod, that.eMod) &&
                JceUtil.equals(this.tLoc, that.tLoc) &&
                JceUtil.equals(this.sSMSCode, that.sSMSCode);
    }

    
    /**
     * Uses the same five fields as equals, so equal requests hash alike.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.tBase), JceUtil.hashCode(this.eMod), JceUtil.hashCode(this.tLoc), JceUtil.hashCode(this.sSMSCode)});
    }

    
    /**
     * Static templates for the nested struct reads; each stays null until readFrom first runs.
     */
    static UserId cache_tId;

    
    static UserBase cache_tBase;

    
    static Location cache_tLoc;

    
    public void readFrom(JceInputStream _is) {
        // Each template is created only while still null, so later reads reuse it rather than
        // allocating a new one.
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        if (cache_tBase == null) {
            cache_tBase = new UserBase();
        }
        this.tBase = (UserBase) _is.read(cache_tBase, 1, false);
        this.eMod = _is.read(this.eMod, 2, false);
        if (cache_tLoc == null) {
            cache_tLoc = new Location();
        }
        this.tLoc = (Location) _is.read(cache_tLoc, 3, false);
        // No current value is passed here, so an absent tag 4 does not fall back to the field's
        // initial empty string.
        this.sSMSCode = _is.readString(4, false);
    }

    
    public void writeTo(JceOutputStream _os) {
        // Nested structs and the string are written only when non-null, while eMod at tag 2 is
        // always written.
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        if (this.tBase != null) {
            _os.write(this.tBase, 1);
        }
        _os.write(this.eMod, 2);
        if (this.tLoc != null) {
            _os.write(this.tLoc, 3);
        }
        if (this.sSMSCode != null) {
            _os.write(this.sSMSCode, 4);
        }
    }

}
