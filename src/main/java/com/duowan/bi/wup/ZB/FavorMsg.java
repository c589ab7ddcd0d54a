/*
 * Record pairing a nested Draft with lUserId, sNickname, sIcon and an int iFavorTime, encoded as
 * JCE tags 0 to 4; writeTo and readFrom use the same tag per field, and the Draft is decoded
 * through a lazily built static prototype.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class FavorMsg extends JceStruct implements Cloneable {
    /**
     * Created on the first readFrom and shared by every later decode in any instance; it serves as
     * the type template passed to the stream for tag 0.
     */
    static Draft cache_tDraft;
    public String sIcon;
    public String sNickname;
    public Draft tDraft;
    public int iFavorTime = 0;
    public long lUserId = 0;

    public String className() {
        return "ZB.FavorMsg";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.FavorMsg";
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // A null Draft and null strings are omitted; lUserId and iFavorTime are primitives and are
        // always written, 0 included.
        if (this.tDraft != null) {
            jceOutputStream.write(this.tDraft, 0);
        }
        jceOutputStream.write(this.lUserId, 1);
        if (this.sNickname != null) {
            jceOutputStream.write(this.sNickname, 2);
        }
        if (this.sIcon != null) {
            jceOutputStream.write(this.sIcon, 3);
        }
        jceOutputStream.write(this.iFavorTime, 4);
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tDraft == null) {
            cache_tDraft = new Draft();
        }
        // All reads are optional, so an encoded message missing tags 1 to 4 still decodes, with
        // the long and int falling back to their current values.
        this.tDraft = (Draft) jceInputStream.read(cache_tDraft, 0, false);
        this.lUserId = jceInputStream.read(this.lUserId, 1, false);
        this.sNickname = jceInputStream.readString(2, false);
        this.sIcon = jceInputStream.readString(3, false);
        this.iFavorTime = jceInputStream.read(this.iFavorTime, 4, false);
    }

    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tDraft, "tDraft");
        jceDisplayer.display(this.lUserId, "lUserId");
        jceDisplayer.display(this.sNickname, "sNickname");
        jceDisplayer.display(this.sIcon, "sIcon");
        jceDisplayer.display(this.iFavorTime, "iFavorTime");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FavorMsg favorMsg = (FavorMsg) obj;
        if (JceUtil.equals(this.tDraft, favorMsg.tDraft) && JceUtil.equals(this.lUserId, favorMsg.lUserId) && JceUtil.equals(this.sNickname, favorMsg.sNickname) && JceUtil.equals(this.sIcon, favorMsg.sIcon) && JceUtil.equals(this.iFavorTime, favorMsg.iFavorTime)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tDraft), JceUtil.hashCode(this.lUserId), JceUtil.hashCode(this.sNickname), JceUtil.hashCode(this.sIcon), JceUtil.hashCode(this.iFavorTime)});
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Stores the given references as they are, so later changes to the passed Draft show through
     * this message.
     */
    public FavorMsg(Draft draft, long j, String str, String str2, int i) {
        this.tDraft = draft;
        this.lUserId = j;
        this.sNickname = str;
        this.sIcon = str2;
        this.iFavorTime = i;
    }

    /**
     * iFavorTime is not set here and keeps its field initializer 0; the strings start empty so
     * they are written on output.
     */
    public FavorMsg() {
        this.tDraft = null;
        this.lUserId = 0;
        this.sNickname = "";
        this.sIcon = "";
    }
}
