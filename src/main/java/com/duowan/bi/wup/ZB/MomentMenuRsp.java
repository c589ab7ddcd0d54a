/*
 * Carries two lists of MomentMenu entries, under tags 0 and 1 of the JCE tagged format. On first
 * use, readFrom builds a one-element prototype list for each tag and decodes that list through it.
 * writeTo writes each list only when it is non-null, and equals and hashCode cover both lists.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MomentMenuRsp extends JceStruct implements Cloneable {
    /**
     * Both prototypes are static and shared by all instances; each holds one default MomentMenu so
     * the decoder can learn the element type.
     */
    static ArrayList<MomentMenu> cache_vTabMenu;
    static ArrayList<MomentMenu> cache_vPostMenu;

    /**
     * 列表接口tab列表
     */
    public ArrayList<MomentMenu> vTabMenu = null;
    /**
     * 发布接口菜单列表
     */
    public ArrayList<MomentMenu> vPostMenu = null;

    public MomentMenuRsp() {
    }

    public MomentMenuRsp(final ArrayList<MomentMenu> vTabMenu, final ArrayList<MomentMenu> vPostMenu) {
        this.vTabMenu = vTabMenu;
        this.vPostMenu = vPostMenu;
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
        final JceDisplayer jceDisplayer = new JceDisplayer(sb, n);
        jceDisplayer.display(this.vTabMenu, "vTabMenu");
        jceDisplayer.display(this.vPostMenu, "vPostMenu");
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        final MomentMenuRsp momentMenuRsp = (MomentMenuRsp) o;
        return JceUtil.equals(this.vTabMenu, momentMenuRsp.vTabMenu) && JceUtil.equals(this.vPostMenu, momentMenuRsp.vPostMenu);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vTabMenu), JceUtil.hashCode(this.vPostMenu)});
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        if (MomentMenuRsp.cache_vTabMenu == null) {
            MomentMenuRsp.cache_vTabMenu = new ArrayList<MomentMenu>();
            MomentMenuRsp.cache_vTabMenu.add(new MomentMenu());
        }
        // Optional read: a stream without tag 0 does not fail, and the result is cast to the list
        // type unchecked.
        this.vTabMenu = (ArrayList<MomentMenu>) jceInputStream.read(MomentMenuRsp.cache_vTabMenu, 0, false);
        if (MomentMenuRsp.cache_vPostMenu == null) {
            MomentMenuRsp.cache_vPostMenu = new ArrayList<MomentMenu>();
            MomentMenuRsp.cache_vPostMenu.add(new MomentMenu());
        }
        this.vPostMenu = (ArrayList<MomentMenu>) jceInputStream.read(MomentMenuRsp.cache_vPostMenu, 1, false);
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        // Null lists are left out while empty ones are still written. For example, vTabMenu null
        // with vPostMenu set encodes tag 1 only.
        if (this.vTabMenu != null) {
            jceOutputStream.write(this.vTabMenu, 0);
        }
        if (this.vPostMenu != null) {
            jceOutputStream.write(this.vPostMenu, 1);
        }
    }

    public String className() {
        return "ZB.MomentMenuRsp";
    }

    /**
     * Returns null when cloning is refused, so callers must check the result.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.MomentMenuRsp";
    }
}
