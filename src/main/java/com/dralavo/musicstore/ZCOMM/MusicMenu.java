/*
 * One menu category, holding its type code, display name and icon. Its iType is the kind of value
 * MusicListReq.iType and the list endpoints take to fetch that category's songs. readFrom and
 * writeTo share tags 0 to 2.
 */
package com.dralavo.musicstore.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 歌单
 *
 */
public class MusicMenu extends JceStruct implements Cloneable {

    /**
     * 分类类型
     */
    public int iType;

    /**
     * 分类名称
     */
    public String sName;

    /**
     * 分类icon图标
     */
    public String sIcon;

    /**
     * Strings default to empty, so a new instance serializes all three tags.
     */
    public MusicMenu() {
        this.iType = 0;

        this.sName = "";

        this.sIcon = "";
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iType, "iType");
        _ds.display(this.sName, "sName");
        _ds.display(this.sIcon, "sIcon");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        MusicMenu other_ = (MusicMenu) other;
        // Equality covers all three fields, so two categories with the same type but different
        // names are not equal.
        return JceUtil.equals(this.iType, other_.iType) && JceUtil.equals(this.sName, other_.sName) && JceUtil.equals(this.sIcon, other_.sIcon);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iType), JceUtil.hashCode(this.sName), JceUtil.hashCode(this.sIcon)});
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Every read is optional, and iType passes its current value as the fallback for a missing
        // tag.
        this.iType = _is.read(this.iType, 0, false);
        this.sName = _is.readString(1, false);
        this.sIcon = _is.readString(2, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // iType is always written, while a null name or icon is omitted.
        _os.write(this.iType, 0);
        if (this.sName != null) {
            _os.write(this.sName, 1);
        }
        if (this.sIcon != null) {
            _os.write(this.sIcon, 2);
        }
    }

    public MusicMenu(int iType, String sName, String sIcon) {
        this.iType = iType;
        this.sName = sName;
        this.sIcon = sIcon;
    }

    public String className() {
        return "ZCOMM.MusicMenu";
    }

    public String fullClassName() {
        return "com.dralavo.musicstore.ZCOMM.MusicMenu";
    }

    @Override
    public Object clone() {
        // Shallow copy, but the fields are primitive or immutable strings, so in practice the
        // clone is independent.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }
}
