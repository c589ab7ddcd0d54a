/*
 * Holds an int at tag 0 and a string at tag 1 as a JCE struct, written by writeTo and read back by
 * readFrom under the same tags, with equals, hashCode and display covering both fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModRelationRsp extends JceStruct implements Cloneable{
    public int iRelation = 0;
    public String sMsg = "";

    public ModRelationRsp() {
    }

    public ModRelationRsp(int iRelation, String sMsg) {
        this.iRelation = iRelation;
        this.sMsg = sMsg;
    }

    public String className() {
        return "ZB.ModRelationRsp";
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    
    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ModRelationRsp";
    }

    
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iRelation, "iRelation");
        _ds.display(this.sMsg, "sMsg");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ModRelationRsp that = (ModRelationRsp) o;
        return JceUtil.equals(this.iRelation, that.iRelation) &&
                JceUtil.equals(this.sMsg, that.sMsg);
    }

    
    /**
     * With field hashes a and b, Arrays.hashCode gives (31+a)*31+b; for a=2 and b=5 that is
     * 33*31+5=1028.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iRelation), JceUtil.hashCode(this.sMsg)});
    }

    
    public void readFrom(JceInputStream _is) {
        this.iRelation = _is.read(this.iRelation, 0, false);
        // Unlike the int read above, the current sMsg is not passed in, so a missing tag 1 cannot
        // fall back to it.
        this.sMsg = _is.readString(1, false);
    }

    
    public void writeTo(JceOutputStream _os) {
        _os.write(this.iRelation, 0);
        // A null sMsg is skipped and tag 1 is left out of the output; readFrom reads that tag with
        // required set to false.
        if (this.sMsg != null) {
            _os.write(this.sMsg, 1);
        }
    }

}
