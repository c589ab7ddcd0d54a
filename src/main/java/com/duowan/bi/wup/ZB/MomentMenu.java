/*
 * Describes one menu entry, an int type and three strings, encoded under tags 0 to 3 of the JCE
 * tagged format. It has no nested structs, so readFrom needs no prototype and reads each tag
 * directly. MomentMenuRsp uses these entries as the elements of both its lists.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MomentMenu extends JceStruct implements Cloneable {

    public int iType = 0;
    public String sName = "";
    public String sPicUrl = "";
    public String sDesc = "";

    public MomentMenu() {
    }

    public MomentMenu(final int iType, final String sName, final String sPicUrl, final String sDesc) {
        this.iType = iType;
        this.sName = sName;
        this.sPicUrl = sPicUrl;
        this.sDesc = sDesc;
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
        final JceDisplayer jceDisplayer = new JceDisplayer(sb, n);
        jceDisplayer.display(this.iType, "iType");
        jceDisplayer.display(this.sName, "sName");
        jceDisplayer.display(this.sPicUrl, "sPicUrl");
        jceDisplayer.display(this.sDesc, "sDesc");
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        final MomentMenu momentMenu = (MomentMenu) o;
        // After an exact class check, all four fields must match, with the strings compared
        // through JceUtil.equals.
        return JceUtil.equals(this.iType, momentMenu.iType) && JceUtil.equals(this.sName, momentMenu.sName) && JceUtil.equals(this.sPicUrl, momentMenu.sPicUrl) && JceUtil.equals(this.sDesc, momentMenu.sDesc);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iType), JceUtil.hashCode(this.sName), JceUtil.hashCode(this.sPicUrl), JceUtil.hashCode(this.sDesc)});
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        // Tags are read in order with the required flag false, so a missing tag 0 keeps iType's
        // current value.
        this.iType = jceInputStream.read(this.iType, 0, false);
        this.sName = jceInputStream.readString(1, false);
        this.sPicUrl = jceInputStream.readString(2, false);
        this.sDesc = jceInputStream.readString(3, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        // iType is always written, and each string only when non-null. For example, a menu with
        // sPicUrl null encodes tags 0, 1 and 3.
        jceOutputStream.write(this.iType, 0);
        if (this.sName != null) {
            jceOutputStream.write(this.sName, 1);
        }
        if (this.sPicUrl != null) {
            jceOutputStream.write(this.sPicUrl, 2);
        }
        if (this.sDesc != null) {
            jceOutputStream.write(this.sDesc, 3);
        }
    }

    public String className() {
        return "ZB.MomentMenu";
    }

    /**
     * Returns null when cloning is refused.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MomentMenu";
    }
}
