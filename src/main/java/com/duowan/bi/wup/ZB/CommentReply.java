/*
 * Describes a reply to a comment: the replier's id and nickname, the target comment id, the text
 * and a list of picture strings, mapped to JCE tags 0 through 4. The strings and the list are
 * omitted from the output when null, while the two longs are always written. Decoding reads the
 * strings directly and uses a static one-element string list as the template for tag 4. equals,
 * hashCode and display cover the same five fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class CommentReply extends JceStruct implements Cloneable {
    /**
     * Used only as a template: its single empty string tells the stream that tag 4 is a list of
     * strings. It is shared by every instance.
     */
    static ArrayList<String> cache_vPic = null;
    public long lComId = 0;
    public long lUid = 0;
    /**
     * Both strings start empty rather than null, so a fresh reply still writes tags 1 and 3. Only
     * an explicit null drops them.
     */
    public String sContent = "";
    public String sNickname = "";
    public ArrayList<String> vPic = null;

    public CommentReply() {
    }

    /**
     * Argument order is the tag order: uid 0, nickname 1, comment id 2, content 3 and pictures 4.
     */
    public CommentReply(long in_lUid, String in_sNickname, long in_lComId, String in_sContent, ArrayList<String> in_vPic) {
        this.lUid = in_lUid;
        this.sNickname = in_sNickname;
        this.lComId = in_lComId;
        this.sContent = in_sContent;
        this.vPic = in_vPic;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.lUid, 0);
        // Each reference field is written only when it is non-null; a null leaves its tag out of
        // the output.
        if (this.sNickname != null) {
            _os.write(this.sNickname, 1);
        }
        _os.write(this.lComId, 2);
        if (this.sContent != null) {
            _os.write(this.sContent, 3);
        }
        if (this.vPic != null) {
            _os.write(this.vPic, 4);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.lUid = _is.read(this.lUid, 0, false);
        // Unlike the long fields, the strings are not passed their current value as a default, so
        // what a missing tag yields depends on readString alone.
        this.sNickname = _is.readString(1, false);
        this.lComId = _is.read(this.lComId, 2, false);
        this.sContent = _is.readString(3, false);
        if (cache_vPic == null) {
            cache_vPic = new ArrayList<>();
            cache_vPic.add("");
        }
        // The raw cast is unchecked; the elements are Strings because the template's element is
        // one.
        this.vPic = (ArrayList) _is.read(cache_vPic, 4, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.lUid, "lUid");
        _ds.display(this.sNickname, "sNickname");
        _ds.display(this.lComId, "lComId");
        _ds.display(this.sContent, "sContent");
        _ds.display(this.vPic, "vPic");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CommentReply t = (CommentReply) o;
        if (JceUtil.equals(this.lUid, t.lUid) && JceUtil.equals(this.sNickname, t.sNickname) && JceUtil.equals(this.lComId, t.lComId) && JceUtil.equals(this.sContent, t.sContent) && JceUtil.equals(this.vPic, t.vPic)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sNickname), JceUtil.hashCode(this.lComId),
                JceUtil.hashCode(this.sContent), JceUtil.hashCode(this.vPic)});
    }

    public String className() {
        return "ZB.CommentReply";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.CommentReply";
    }

    /**
     * This is a shallow copy, so the clone shares the vPic list with this reply, while the strings
     * themselves are immutable.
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
