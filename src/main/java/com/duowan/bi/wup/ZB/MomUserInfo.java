/*
 * A record of three strings and one int that Moment embeds at tag 11, converted to and from the
 * JCE tagged format under tags 0 to 3. The default constructor sets the strings to empty and the
 * int to 0. writeTo leaves out any string that is null, while readFrom reads every tag in
 * ascending order, so the tag numbers in both methods must agree.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomUserInfo extends JceStruct implements Cloneable {
    public String sNickname;
    public String sIconUrl;
    public String sTitleUrl;
    public int iUserType;

    public MomUserInfo() {
        this.sNickname = "";
        this.sIconUrl = "";
        this.sTitleUrl = "";
        this.iUserType = 0;
    }

    public String className() {
        return "ZB.MomUserInfo";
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
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sNickname, "sNickname");
        _ds.display(sIconUrl, "sIconUrl");
        _ds.display(sTitleUrl, "sTitleUrl");
        _ds.display(iUserType, "iUserType");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MomUserInfo t = (MomUserInfo) o;
        // All four fields take part here and in hashCode, and they are listed in the same order in
        // both methods.
        return JceUtil.equals(sNickname, t.sNickname) && JceUtil.equals(sIconUrl, t.sIconUrl) && JceUtil.equals(sTitleUrl, t.sTitleUrl) && JceUtil.equals(iUserType, t.iUserType);
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MomUserInfo";
    }

    @Override
    public int hashCode() {
        int[] iArr = new int[4];
        iArr[0] = JceUtil.hashCode(sNickname);
        iArr[1] = JceUtil.hashCode(sIconUrl);
        iArr[2] = JceUtil.hashCode(sTitleUrl);
        iArr[3] = JceUtil.hashCode(iUserType);
        // For per-field hashes a, b, c and d, the result is (((31+a)*31+b)*31+c)*31+d.
        return Arrays.hashCode(iArr);
    }

    public MomUserInfo(String sNickname, String sIconUrl, String sTitleUrl, int iUserType) {
        this.sNickname = sNickname;
        this.sIconUrl = sIconUrl;
        this.sTitleUrl = sTitleUrl;
        this.iUserType = iUserType;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The three strings take whatever the stream returns for their tags, while iUserType
        // passes its current value as the fallback for an absent tag 3.
        this.sNickname = _is.readString(0, false);
        this.sIconUrl = _is.readString(1, false);
        this.sTitleUrl = _is.readString(2, false);
        this.iUserType = _is.read(this.iUserType, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.sNickname != null) {
            _os.write(this.sNickname, 0);
        }
        if (this.sIconUrl != null) {
            _os.write(this.sIconUrl, 1);
        }
        if (this.sTitleUrl != null) {
            _os.write(this.sTitleUrl, 2);
        }
        // iUserType has no null state and is written on every call, so tag 3 is always present in
        // the output.
        _os.write(this.iUserType, 3);
    }
}
