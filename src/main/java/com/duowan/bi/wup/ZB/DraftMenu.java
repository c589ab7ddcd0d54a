/*
 * Holds a record of an int, three strings and another int, and encodes it as JCE tags 0 through 4.
 * readFrom and writeTo walk the tags in the same order, and changing a tag number breaks the
 * decoding of bytes that were written with the old number. The no-argument constructor sets the
 * strings to "" rather than null, so a freshly built object writes all five tags.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DraftMenu extends JceStruct implements Cloneable {

    public int iBarId;
    public String sName;
    public String sIcon;
    public String sDesc;
    public int iNote;

    public DraftMenu() {
        this.iBarId = 0;
        this.sName = "";
        this.sIcon = "";
        this.sDesc = "";
        this.iNote = 0;
    }

    @Override
    public void display(StringBuilder stringBuilder, int level) {
        // Each field goes to JceDisplayer with its name as the label, in tag order.
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, level);
        jceDisplayer.display(this.iBarId, "iBarId");
        jceDisplayer.display(this.sName, "sName");
        jceDisplayer.display(this.sIcon, "sIcon");
        jceDisplayer.display(this.sDesc, "sDesc");
        jceDisplayer.display(this.iNote, "iNote");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        DraftMenu draftMenu = (DraftMenu) other;
        if (JceUtil.equals(this.iBarId, draftMenu.iBarId) && JceUtil.equals(this.sName, draftMenu.sName) && JceUtil.equals(this.sIcon, draftMenu.sIcon) && JceUtil.equals(this.sDesc, draftMenu.sDesc) && JceUtil.equals(this.iNote, draftMenu.iNote)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode over five field hashes h0..h4 gives 31^5 + 31^4*h0 + 31^3*h1 + 31^2*h2 +
        // 31*h3 + h4, computed in int arithmetic that can wrap around.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.iBarId), JceUtil.hashCode(this.sName), JceUtil.hashCode(this.sIcon), JceUtil.hashCode(this.sDesc), JceUtil.hashCode(this.iNote) });
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.iBarId = jceInputStream.read(this.iBarId, 0, false);
        // The strings are read by tag with no fallback argument, unlike the two int reads, which
        // pass in the current field value.
        this.sName = jceInputStream.readString(1, false);
        this.sIcon = jceInputStream.readString(2, false);
        this.sDesc = jceInputStream.readString(3, false);
        this.iNote = jceInputStream.read(this.iNote, 4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.iBarId, 0);
        // Each string is copied to a local and null-checked; a null string leaves its tag out of
        // the output, while tags 0 and 4 are always written.
        String name = this.sName;
        if (name != null) {
            jceOutputStream.write(name, 1);
        }
        String icon = this.sIcon;
        if (icon != null) {
            jceOutputStream.write(icon, 2);
        }
        String desc = this.sDesc;
        if (desc != null) {
            jceOutputStream.write(desc, 3);
        }
        jceOutputStream.write(this.iNote, 4);
    }

    /**
     * The strings are stored as given, so passing null here makes writeTo skip those tags.
     */
    public DraftMenu(int iBarId, String sName, String sIcon, String sDesc, int iNote) {
        this.iBarId = iBarId;
        this.sName = sName;
        this.sIcon = sIcon;
        this.sDesc = sDesc;
        this.iNote = iNote;
    }

    public String className() {
        return "ZB.DraftMenu";
    }

    @Override
    public Object clone() {
        try {
            // All fields are primitives or Strings, which are immutable, so this shallow copy
            // shares nothing that can change.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.DraftMenu";
    }
}
