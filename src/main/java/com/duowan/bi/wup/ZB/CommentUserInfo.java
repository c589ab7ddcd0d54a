/*
 * Pairs a display nickname with an icon string and encodes them as optional JCE string tags 0 and
 * 1. Nothing is cached or nested, so reading needs no template. Equality and hashing compare the
 * two strings through JceUtil.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class CommentUserInfo extends JceStruct implements Cloneable {
    /**
     * The icon is declared first, but the nickname takes tag 0 and the icon tag 1, matching the
     * constructor order.
     */
    public String sIcon = "";
    public String sNickname = "";

    public CommentUserInfo() {
    }

    /**
     * new CommentUserInfo("a", "b") stores nickname "a" and icon "b"; swapping the arguments swaps
     * the tags they travel under.
     */
    public CommentUserInfo(String in_sNickname, String in_sIcon) {
        this.sNickname = in_sNickname;
        this.sIcon = in_sIcon;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null string is skipped, so its tag is absent. An empty string, which is the default,
        // is still written.
        if (this.sNickname != null) {
            _os.write(this.sNickname, 0);
        }
        if (this.sIcon != null) {
            _os.write(this.sIcon, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        // Both tags are read as not required, so neither read fails when its tag is missing.
        this.sNickname = _is.readString(0, false);
        this.sIcon = _is.readString(1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sNickname, "sNickname");
        _ds.display(this.sIcon, "sIcon");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CommentUserInfo t = (CommentUserInfo) o;
        if (JceUtil.equals(this.sNickname, t.sNickname) && JceUtil.equals(this.sIcon, t.sIcon)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sNickname), JceUtil.hashCode(this.sIcon)});
    }

    public String className() {
        return "ZB.CommentUserInfo";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.CommentUserInfo";
    }

    /**
     * Both fields are immutable strings, so the shallow clone behaves as an independent copy.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }
}
