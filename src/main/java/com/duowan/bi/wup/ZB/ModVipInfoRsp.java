/*
 * A response record holding one message string under JCE tag 0, with reading, writing, equality
 * and hashing over that single field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModVipInfoRsp extends JceStruct implements Cloneable {
    public String sMsg;

    public ModVipInfoRsp() {
        this.sMsg = "";
    }

    public String className() {
        return "ZB.ModVipInfoRsp";
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        new JceDisplayer(_os, _level).display(this.sMsg, "sMsg");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return JceUtil.equals(this.sMsg, ((ModVipInfoRsp) o).sMsg);
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ModVipInfoRsp";
    }

    @Override
    public int hashCode() {
        // With one element, Arrays.hashCode gives 31 plus the hash of sMsg, so a field hash of 5
        // yields 36.
        int[] iArr = new int[1];
        iArr[0] = JceUtil.hashCode(this.sMsg);
        return Arrays.hashCode(iArr);
    }

    public ModVipInfoRsp(String sMsg) {
        this.sMsg = sMsg;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // readString takes no default, so whatever the stream returns for tag 0 replaces the
        // existing sMsg.
        this.sMsg = _is.readString(0, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Only a null message is skipped, and a reader then finds tag 0 absent.
        if (this.sMsg != null) {
            _os.write(this.sMsg, 0);
        }
    }
}
