/*
 * Holds a string at tag 0 and a long at tag 1 as a JCE struct; writeTo and readFrom use the same
 * tags, and equals, hashCode and display cover both fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModSplashRsp extends JceStruct implements Cloneable{
    public String sMsg = "";
    public long lId = 0l;

    public ModSplashRsp() {
    }

    public ModSplashRsp(String sMsg, long lId) {
        this.sMsg = sMsg;
        this.lId = lId;
    }

    public String className() {
        return "ZB.ModSplashRsp";
    }

    /**
     * Returns super.clone(), or null when that throws CloneNotSupportedException.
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
        return "com.duowan.bi.wup.ZB.ModSplashRsp";
    }

    
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sMsg, "sMsg");
        _ds.display(this.lId, "lId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ModSplashRsp that = (ModSplashRsp) o;
        return JceUtil.equals(this.sMsg, that.sMsg) &&
                JceUtil.equals(this.lId, that.lId);
    }

    
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.lId)});
    }

    
    public void readFrom(JceInputStream _is) {
        // The string read passes no current value, whereas the long read passes lId so that an
        // absent tag 1 keeps it.
        this.sMsg = _is.readString(0, false);
        this.lId = _is.read(this.lId, 1, false);
    }

    
    public void writeTo(JceOutputStream _os) {
        // A null sMsg is not written, leaving tag 0 missing; lId is written even when zero.
        if (this.sMsg != null) {
            _os.write(this.sMsg, 0);
        }
        _os.write(this.lId, 1);
    }

}
