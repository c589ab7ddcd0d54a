/*
 * Response to getMusicMenu, with a message at tag 0 and the list of MusicMenu categories at tag 1.
 * readFrom decodes the list using a static one-element sample list that names the element type.
 * writeTo omits either field when it is null.
 */
package com.dralavo.musicstore.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @Servant 'commui', funcname 'getMusicMenu'
 */
public class MusicMenuRsp extends JceStruct implements Cloneable {

    /**
     * 返回消息提示
     */
    public String sMsg;

    /**
     * 歌单数组
     */
    public ArrayList<MusicMenu> vMenu;

    /**
     * vMenu starts null rather than empty, so code reading it must check for null.
     */
    public MusicMenuRsp() {
        this.sMsg = "";

        this.vMenu = null;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sMsg, "sMsg");
        _ds.display(this.vMenu, "vMenu");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        MusicMenuRsp other_ = (MusicMenuRsp) other;
        return JceUtil.equals(this.sMsg, other_.sMsg) && JceUtil.equals(this.vMenu, other_.vMenu);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.vMenu)});
    }

    /**
     * Shared by every instance, its one MusicMenu is there only to describe the element type.
     */
    static ArrayList<MusicMenu> cache_vMenu;

    @Override
    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        // Filled once, on the first decode by any instance.
        if (cache_vMenu == null) {
            cache_vMenu = new ArrayList<>();
            MusicMenu menu = new MusicMenu();
            cache_vMenu.add(menu);
        }
        this.vMenu = (ArrayList<MusicMenu>) _is.read(cache_vMenu, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.sMsg != null) {
            _os.write(this.sMsg, 0);
        }
        // A null list writes no tag 1, which readFrom accepts because the field is optional.
        if (this.vMenu != null) {
            _os.write(this.vMenu, 1);
        }
    }

    public MusicMenuRsp(String sMsg, ArrayList<MusicMenu> vMenu) {
        this.sMsg = sMsg;
        this.vMenu = vMenu;
    }

    public String className() {
        return "ZCOMM.MusicMenuRsp";
    }

    public String fullClassName() {
        return "com.dralavo.musicstore.ZCOMM.MusicMenuRsp";
    }

    @Override
    public Object clone() {
        try {
            // Shallow copy, so the clone shares the vMenu list with the source.
            return super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }
}
