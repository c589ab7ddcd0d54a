/*
 * Carries a reply of a UserProfile, a long lRetCode and a string sMsg under JCE tags 0, 1 and 2.
 * readFrom decodes the profile by handing the stream a shared UserProfile template, and writeTo
 * writes the fields back under the same tags, skipping null object fields. equals and hashCode
 * compare and combine the same three fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RegisterUserRsp extends JceStruct implements Cloneable {
    /**
     * Shared by all instances and built lazily on the first readFrom; it only tells the stream
     * which struct type tag 0 holds.
     */
    static UserProfile cache_tProfile;
    public UserProfile tProfile;
    public long lRetCode;
    public String sMsg;

    public RegisterUserRsp() {
        this.tProfile = null;
        this.lRetCode = 0;
        this.sMsg = "";
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tProfile, "tProfile");
        _ds.display(this.lRetCode, "lRetCode");
        _ds.display(this.sMsg, "sMsg");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            RegisterUserRsp t = (RegisterUserRsp) o;
            return JceUtil.equals(this.tProfile, t.tProfile) && JceUtil.equals(this.lRetCode, t.lRetCode) && JceUtil.equals(this.sMsg, t.sMsg);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tProfile), JceUtil.hashCode(this.lRetCode), JceUtil.hashCode(this.sMsg)});
    }

    /**
     * Tags are optional here, so a reply without a profile decodes rather than failing; lRetCode
     * falls back to its current value when tag 1 is missing.
     */
    public void readFrom(JceInputStream _is) {
        if (cache_tProfile == null) {
            cache_tProfile = new UserProfile();
        }

        this.tProfile = ((UserProfile) _is.read(cache_tProfile, 0, false));
        this.lRetCode = _is.read(this.lRetCode, 1, false);
        this.sMsg = _is.readString(2, false);
    }

    /**
     * A null tProfile or sMsg is not written, while lRetCode always is, so a reader always finds
     * tag 1.
     */
    public void writeTo(JceOutputStream _os) {
        if (this.tProfile != null) {
            _os.write(this.tProfile, 0);
        }

        _os.write(this.lRetCode, 1);
        if (this.sMsg != null) {
            _os.write(this.sMsg, 2);
        }

    }

    public RegisterUserRsp(UserProfile tProfile, long lRetCode, String sMsg) {
        this.tProfile = tProfile;
        this.lRetCode = lRetCode;
        this.sMsg = sMsg;
    }

    public String className() {
        return "ZB.RegisterUserRsp";
    }

    /**
     * Shallow copy: the clone shares the same UserProfile object as the original.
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
        return "com.duowan.bi.wup.ZB.RegisterUserRsp";
    }
}
