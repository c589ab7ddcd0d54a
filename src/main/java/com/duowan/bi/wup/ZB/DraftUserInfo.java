/*
 * Holds a record of a long and two strings under JCE tags 0, 1 and 2, with matching tag order in
 * readFrom and writeTo. equals, hashCode and display cover the same three fields. The no-argument
 * constructor sets the strings to "", so a fresh instance writes all three tags.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DraftUserInfo extends JceStruct implements Cloneable {

    public long lUid;
    public String sNickname;
    public String sIcon;

    public DraftUserInfo() {
        this.lUid = 0;
        this.sNickname = "";
        this.sIcon = "";
    }

    @Override
    public void display(StringBuilder stringBuilder, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, level);
        jceDisplayer.display(this.lUid, "lUid");
        jceDisplayer.display(this.sNickname, "sNickname");
        jceDisplayer.display(this.sIcon, "sIcon");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        DraftUserInfo draftUserInfo = (DraftUserInfo) other;
        // All three fields must match; a subclass instance never compares equal because getClass()
        // is checked first.
        if (JceUtil.equals(this.lUid, draftUserInfo.lUid) && JceUtil.equals(this.sNickname, draftUserInfo.sNickname) && JceUtil.equals(this.sIcon, draftUserInfo.sIcon)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash is 31*(31*(31+h0)+h1)+h2 over lUid, sNickname and sIcon in that order.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sNickname), JceUtil.hashCode(this.sIcon) });
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The long read passes in the current lUid as its fallback; the two strings are read by
        // tag alone.
        this.lUid = jceInputStream.read(this.lUid, 0, false);
        this.sNickname = jceInputStream.readString(1, false);
        this.sIcon = jceInputStream.readString(2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // lUid is always written, while the nickname and the icon are written only when they are
        // non-null.
        jceOutputStream.write(this.lUid, 0);
        String nickname = this.sNickname;
        if (nickname != null) {
            jceOutputStream.write(nickname, 1);
        }
        String icon = this.sIcon;
        if (icon != null) {
            jceOutputStream.write(icon, 2);
        }
    }

    /**
     * The arguments are stored as given; null strings are accepted and are then left out by
     * writeTo.
     */
    public DraftUserInfo(long lUid, String sNickname, String sIcon) {
        this.lUid = lUid;
        this.sNickname = sNickname;
        this.sIcon = sIcon;
    }

    public String className() {
        return "ZB.DraftUserInfo";
    }

    @Override
    public Object clone() {
        // All fields are primitives or immutable Strings, so the shallow copy shares nothing
        // mutable with the original.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftUserInfo";
    }
}
