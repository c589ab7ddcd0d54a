/*
 * Represents a JCE response with three fields on tags 0 to 2: a message string, an int and a
 * second string. writeTo and readFrom walk those tags in ascending order, and equals, hashCode and
 * display use the same order. Neither string field is written when it is null, while the int field
 * is written on every call.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AntiCodeVerifyRsp extends JceStruct implements Cloneable {
    /**
     * The int is declared first here but sits at tag 1 between the two strings. Its tag number,
     * not this declaration order, fixes its place in the encoding.
     */
    public int iWgType = 0;
    public String sMsg = "";
    public String sPcInfo = "";

    public AntiCodeVerifyRsp() {
    }

    /**
     * The argument order matches tag order 0, 1 and 2, not the order of the field declarations.
     */
    public AntiCodeVerifyRsp(String sMsg, int iWgType, String sPcInfo) {
        this.sMsg = sMsg;
        this.iWgType = iWgType;
        this.sPcInfo = sPcInfo;
    }

    public String className() {
        return "ZB.AntiCodeVerifyRsp";
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _os = new JceDisplayer(sb, level);
        _os.display(this.sMsg, "sMsg");
        _os.display(this.iWgType, "iWgType");
        _os.display(this.sPcInfo, "sPcInfo");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            if (getClass() == o.getClass()) {
                AntiCodeVerifyRsp t = (AntiCodeVerifyRsp) o;
                if (JceUtil.equals(this.sMsg, t.sMsg) && JceUtil.equals(this.iWgType, t.iWgType) && JceUtil.equals(this.sPcInfo, t.sPcInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.AntiCodeVerifyRsp";
    }

    public int hashCode() {
        // With hashes a, b and c the result is 31*(31*(31+a)+b)+c. For example, a=0, b=1 and c=0
        // gives 31, then 962, then 29822.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.iWgType), JceUtil.hashCode(this.sPcInfo)});
    }

    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        // The current iWgType is passed in as the value read falls back on for an optional tag.
        this.iWgType = _is.read(this.iWgType, 1, false);
        this.sPcInfo = _is.readString(2, false);
    }

    public void writeTo(JceOutputStream _os) {
        if (this.sMsg != null) {
            _os.write(this.sMsg, 0);
        }
        // The primitive int has no null case, so tag 1 is written even when it holds 0.
        _os.write(this.iWgType, 1);
        if (this.sPcInfo != null) {
            _os.write(this.sPcInfo, 2);
        }
    }
}
