/*
 * Carries four strings and an int login type under JCE tags 0 to 4, written by writeTo and read
 * back by readFrom in the same tag order. It has no nested struct fields, so readFrom needs no
 * static template objects. The no-argument constructor fills every string with an empty string, so
 * all five tags are written unless a caller later sets a string to null. equals and hashCode both
 * use all five fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RegisterUserReq extends JceStruct implements Cloneable {
    public String sVersion;
    public String sAccessToken;
    public String sOpenId;
    public String sQQJson;
    public int iLoginType;

    /**
     * Strings start as empty rather than null so that writeTo emits them; only fields a caller
     * nulls out are dropped from the output.
     */
    public RegisterUserReq() {
        this.sVersion = "";
        this.sAccessToken = "";
        this.sOpenId = "";
        this.sQQJson = "";
        this.iLoginType = 0;
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sVersion, "sVersion");
        _ds.display(this.sAccessToken, "sAccessToken");
        _ds.display(this.sOpenId, "sOpenId");
        _ds.display(this.sQQJson, "sQQJson");
        _ds.display(this.iLoginType, "iLoginType");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            RegisterUserReq t = (RegisterUserReq) o;
            return (JceUtil.equals(this.sVersion, t.sVersion) && JceUtil.equals(this.sAccessToken, t.sAccessToken)
                    && JceUtil.equals(this.sOpenId, t.sOpenId) && JceUtil.equals(this.sQQJson, t.sQQJson)
                    && JceUtil.equals(this.iLoginType, t.iLoginType));
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{
                JceUtil.hashCode(this.sVersion), JceUtil.hashCode(this.sAccessToken), JceUtil.hashCode(this.sOpenId),
                JceUtil.hashCode(this.sQQJson), JceUtil.hashCode(this.iLoginType)});
    }

    /**
     * Every field is read as optional, so a message missing a tag still decodes; iLoginType passes
     * its current value to the stream as the fallback for tag 4.
     */
    public void readFrom(JceInputStream _is) {
        this.sVersion = _is.readString(0, false);
        this.sAccessToken = _is.readString(1, false);
        this.sOpenId = _is.readString(2, false);
        this.sQQJson = _is.readString(3, false);
        this.iLoginType = _is.read(this.iLoginType, 4, false);
    }

    /**
     * Each string is written only when non-null, so its tag is absent for the reader; iLoginType
     * is always written.
     */
    public void writeTo(JceOutputStream _os) {
        if (this.sVersion != null) {
            _os.write(this.sVersion, 0);
        }

        if (this.sAccessToken != null) {
            _os.write(this.sAccessToken, 1);
        }

        if (this.sOpenId != null) {
            _os.write(this.sOpenId, 2);
        }

        if (this.sQQJson != null) {
            _os.write(this.sQQJson, 3);
        }

        _os.write(this.iLoginType, 4);
    }

    /**
     * Arguments are stored as given, including null, which writeTo then omits from the encoding.
     */
    public RegisterUserReq(String sVersion, String sAccessToken, String sOpenId, String sQQJson, int iLoginType) {
        this.sVersion = sVersion;
        this.sAccessToken = sAccessToken;
        this.sOpenId = sOpenId;
        this.sQQJson = sQQJson;
        this.iLoginType = iLoginType;
    }

    public String className() {
        return "ZB.RegisterUserReq";
    }

    /**
     * Shallow copy through Object.clone; the string fields are shared, which is harmless because
     * String is immutable.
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
        return "com.duowan.bi.wup.ZB.RegisterUserReq";
    }
}
