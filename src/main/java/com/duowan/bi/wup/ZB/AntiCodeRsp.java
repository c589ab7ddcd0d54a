/*
 * Carries two strings in a JCE response: sMsg at tag 0 and sCode at tag 1. readFrom and writeTo
 * use the same tag numbers in that order. equals, hashCode and display cover both fields, with
 * sMsg first.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AntiCodeRsp extends JceStruct implements Cloneable {
    /**
     * Declared before sMsg, but the wire tag, the constructor and every method put sMsg first.
     * Reordering these declarations has no effect on the encoding.
     */
    public String sCode = "";
    public String sMsg = "";

    public AntiCodeRsp() {
    }

    /**
     * The parameter order follows the tag order, sMsg and then sCode, not the order of the field
     * declarations.
     */
    public AntiCodeRsp(String sMsg, String sCode) {
        this.sMsg = sMsg;
        this.sCode = sCode;
    }

    public String className() {
        return "ZB.AntiCodeRsp";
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
        _os.display(this.sCode, "sCode");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            if (getClass() == o.getClass()) {
                AntiCodeRsp t = (AntiCodeRsp) o;
                if (JceUtil.equals(this.sMsg, t.sMsg) && JceUtil.equals(this.sCode, t.sCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.AntiCodeRsp";
    }

    public int hashCode() {
        // For hashes a of sMsg and b of sCode the result is 31*(31+a)+b, so swapping the two
        // values normally changes the hash.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.sCode)});
    }

    public void readFrom(JceInputStream _is) {
        // Both strings are read as optional tags. The value returned by readString replaces the
        // current field outright.
        this.sMsg = _is.readString(0, false);
        this.sCode = _is.readString(1, false);
    }

    public void writeTo(JceOutputStream _os) {
        // A null string is skipped, so a message with both fields null encodes to nothing.
        if (this.sMsg != null) {
            _os.write(this.sMsg, 0);
        }
        if (this.sCode != null) {
            _os.write(this.sCode, 1);
        }
    }
}
