/*
 * Holds a string, a UserBase and a UserSet as a JCE struct on tags 0, 1 and 2; writeTo emits each
 * only when non-null, and readFrom reads each as optional. Both nested structs are read through
 * static templates built on the first readFrom and shared by every instance. equals, hashCode and
 * display cover the three fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModUserInfoRsp extends JceStruct implements Cloneable{
    public String sMsg = "";
    public UserBase tBase = null;
    public UserSet tSet = null;

    public ModUserInfoRsp() {
    }

    public ModUserInfoRsp(String sMsg, UserBase tBase, UserSet tSet) {
        this.sMsg = sMsg;
        this.tBase = tBase;
        this.tSet = tSet;
    }

    public String className() {
        return "ZB.ModUserInfoRsp";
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
        return "com.duowan.bi.wup.ZB.ModUserInfoRsp";
    }

    
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sMsg, "sMsg");
        _ds.display(this.tBase, "tBase");
        _ds.display(this.tSet, "tSet");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ModUserInfoRsp that = (ModUserInfoRsp) o;
        return JceUtil.equals(this.sMsg, that.sMsg) &&
                JceUtil.equals(this.tBase, that.tBase) &&
                JceUtil.equals(this.tSet, that.tSet);
    }

    
    /**
     * Arrays.hashCode over three field hashes a, b and c gives ((31+a)*31+b)*31+c; for 1, 2 and 3
     * that is 30817.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.tBase), JceUtil.hashCode(this.tSet)});
    }

    
    static UserBase cache_tBase;

    
    static UserSet cache_tSet;

    
    public void readFrom(JceInputStream _is) {
        // The string is read without a fallback value, so an absent tag 0 does not keep the
        // initial empty string.
        this.sMsg = _is.readString(0, false);
        if (cache_tBase == null) {
            cache_tBase = new UserBase();
        }
        this.tBase = (UserBase) _is.read(cache_tBase, 1, false);
        if (cache_tSet == null) {
            cache_tSet = new UserSet();
        }
        this.tSet = (UserSet) _is.read(cache_tSet, 2, false);
    }

    
    /**
     * Every field here is an object and is skipped when null, so an object built with the
     * no-argument constructor writes only tag 0, the empty sMsg.
     */
    public void writeTo(JceOutputStream _os) {
        if (this.sMsg != null) {
            _os.write(this.sMsg, 0);
        }
        if (this.tBase != null) {
            _os.write(this.tBase, 1);
        }
        if (this.tSet != null) {
            _os.write(this.tSet, 2);
        }
    }

}
