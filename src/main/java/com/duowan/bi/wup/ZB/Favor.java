/*
 * Serializable record holding lUid, sNickname, sIcon and sTitleUrl in the JCE tagged format:
 * writeTo emits the fields under tags 0 to 3, readFrom reads them back from the same tags, and
 * display, equals and hashCode cover the same four fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class Favor extends JceStruct implements Cloneable {
    public String sIcon;
    public String sNickname;
    public String sTitleUrl;
    public long lUid = 0;

    public String className() {
        return "ZB.Favor";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.Favor";
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // The long is always written; the three strings are written only when non-null, so an
        // object built through the four-argument constructor with null strings leaves those tags
        // out of the stream.
        jceOutputStream.write(this.lUid, 0);
        if (this.sNickname != null) {
            jceOutputStream.write(this.sNickname, 1);
        }
        if (this.sIcon != null) {
            jceOutputStream.write(this.sIcon, 2);
        }
        if (this.sTitleUrl != null) {
            jceOutputStream.write(this.sTitleUrl, 3);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Each read passes false as the required flag, so a missing tag does not fail the decode;
        // for lUid the current value is passed as the fallback.
        this.lUid = jceInputStream.read(this.lUid, 0, false);
        this.sNickname = jceInputStream.readString(1, false);
        this.sIcon = jceInputStream.readString(2, false);
        this.sTitleUrl = jceInputStream.readString(3, false);
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.lUid, "lUid");
        jceDisplayer.display(this.sNickname, "sNickname");
        jceDisplayer.display(this.sIcon, "sIcon");
        jceDisplayer.display(this.sTitleUrl, "sTitleUrl");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Favor favor = (Favor) obj;
        if (JceUtil.equals(this.lUid, favor.lUid) && JceUtil.equals(this.sNickname, favor.sNickname) && JceUtil.equals(this.sIcon, favor.sIcon) && JceUtil.equals(this.sTitleUrl, favor.sTitleUrl)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sNickname), JceUtil.hashCode(this.sIcon), JceUtil.hashCode(this.sTitleUrl)});
    }

    public Object clone() {
        try {
            // Returns null instead of throwing if the superclass refuses to clone.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public Favor(long j, String str, String str2, String str3) {
        this.lUid = j;
        this.sNickname = str;
        this.sIcon = str2;
        this.sTitleUrl = str3;
    }

    /**
     * Starts every string at empty rather than null, so a default instance writes all four tags.
     */
    public Favor() {
        this.sNickname = "";
        this.sIcon = "";
        this.sTitleUrl = "";
    }
}
