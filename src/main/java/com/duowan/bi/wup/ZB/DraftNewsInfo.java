/*
 * Holds a record of two strings and four ints, encoded as JCE tags 0 to 5, with the strings at
 * tags 0 and 5. readFrom and writeTo keep the same tag for each field, and equals, hashCode and
 * display cover all six fields in that order. The no-argument constructor sets the strings to ""
 * and the ints to 0, so a freshly built instance writes every tag.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DraftNewsInfo extends JceStruct implements Cloneable {

    public String sTitle;
    public int iShareNum;
    public int iType;
    public int iDuration;
    public int iFlag;
    public String sAlbum;

    public DraftNewsInfo() {
        this.sTitle = "";
        this.iShareNum = 0;
        this.iType = 0;
        this.iDuration = 0;
        this.iFlag = 0;
        this.sAlbum = "";
    }

    @Override
    public void display(StringBuilder stringBuilder, int level) {
        // Fields are printed in tag order, each labelled with its field name.
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, level);
        jceDisplayer.display(this.sTitle, "sTitle");
        jceDisplayer.display(this.iShareNum, "iShareNum");
        jceDisplayer.display(this.iType, "iType");
        jceDisplayer.display(this.iDuration, "iDuration");
        jceDisplayer.display(this.iFlag, "iFlag");
        jceDisplayer.display(this.sAlbum, "sAlbum");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        DraftNewsInfo draftNewsInfo = (DraftNewsInfo) other;
        // All six comparisons must pass; the chain stops at the first field that differs.
        if (JceUtil.equals(this.sTitle, draftNewsInfo.sTitle) && JceUtil.equals(this.iShareNum, draftNewsInfo.iShareNum) && JceUtil.equals(this.iType, draftNewsInfo.iType) && JceUtil.equals(this.iDuration, draftNewsInfo.iDuration) && JceUtil.equals(this.iFlag, draftNewsInfo.iFlag) && JceUtil.equals(this.sAlbum, draftNewsInfo.sAlbum)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode weights each of the six field hashes by a power of 31 according to its
        // position, from 31^5 for sTitle down to 1 for sAlbum, so equal values placed in a
        // different order give a different hash.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.sTitle), JceUtil.hashCode(this.iShareNum), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.iDuration), JceUtil.hashCode(this.iFlag), JceUtil.hashCode(this.sAlbum) });
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // readString takes only the tag and the required flag, so strings get no caller-supplied
        // fallback; the four int reads pass in the current field value instead.
        this.sTitle = jceInputStream.readString(0, false);
        this.iShareNum = jceInputStream.read(this.iShareNum, 1, false);
        this.iType = jceInputStream.read(this.iType, 2, false);
        this.iDuration = jceInputStream.read(this.iDuration, 3, false);
        this.iFlag = jceInputStream.read(this.iFlag, 4, false);
        this.sAlbum = jceInputStream.readString(5, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Local copies and null checks guard only the two string tags; the four ints at tags 1 to
        // 4 are primitives and are always written.
        String title = this.sTitle;
        if (title != null) {
            jceOutputStream.write(title, 0);
        }
        jceOutputStream.write(this.iShareNum, 1);
        jceOutputStream.write(this.iType, 2);
        jceOutputStream.write(this.iDuration, 3);
        jceOutputStream.write(this.iFlag, 4);
        String album = this.sAlbum;
        if (album != null) {
            jceOutputStream.write(album, 5);
        }
    }

    /**
     * The values are stored without checks; null strings are accepted here and later skipped by
     * writeTo.
     */
    public DraftNewsInfo(String sTitle, int iShareNum, int iType, int iDuration, int iFlag, String sAlbum) {
        this.sTitle = sTitle;
        this.iShareNum = iShareNum;
        this.iType = iType;
        this.iDuration = iDuration;
        this.iFlag = iFlag;
        this.sAlbum = sAlbum;
    }

    public String className() {
        return "ZB.DraftNewsInfo";
    }

    @Override
    public Object clone() {
        try {
            // All fields are primitives or immutable Strings, so this shallow copy is fully
            // independent of the original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftNewsInfo";
    }
}
