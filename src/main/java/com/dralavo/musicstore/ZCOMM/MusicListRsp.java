/*
 * Response to getMusicList, holding a message, the page of Music entries and the id for the next
 * page. readFrom decodes tags 0 to 2, using a shared one-element sample list so the stream knows
 * the elements are Music. writeTo mirrors the same tags.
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
 * @Servant 'commui', funcname 'getMusicList'
 */
public class MusicListRsp extends JceStruct implements Cloneable {

    /**
     * 返回消息提示
     */
    public String sMsg;

    /**
     * 歌单中音乐数组
     */
    public ArrayList<Music> vMusic;

    /**
     * 下一页id
     */
    public long lNextId;

    /**
     * vMusic starts null, so a fresh response writes no tag 1, and callers reading vMusic must
     * handle null.
     */
    public MusicListRsp() {
        this.sMsg = "";

        this.vMusic = null;

        this.lNextId = 0L;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sMsg, "sMsg");
        _ds.display(this.vMusic, "vMusic");
        _ds.display(this.lNextId, "lNextId");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        MusicListRsp other_ = (MusicListRsp) other;
        return JceUtil.equals(this.sMsg, other_.sMsg) && JceUtil.equals(this.vMusic, other_.vMusic) && JceUtil.equals(this.lNextId, other_.lNextId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.vMusic), JceUtil.hashCode(this.lNextId)});
    }

    /**
     * Static sample list shared by all instances, whose single Music element only serves as a type
     * template for decoding.
     */
    static ArrayList<Music> cache_vMusic;

    @Override
    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        // Built once, on the first readFrom call of any instance.
        if (cache_vMusic == null) {
            cache_vMusic = new ArrayList<>();
            Music music = new Music();
            cache_vMusic.add(music);
        }
        this.vMusic = (ArrayList<Music>) _is.read(cache_vMusic, 1, false);
        this.lNextId = _is.read(this.lNextId, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.sMsg != null) {
            _os.write(this.sMsg, 0);
        }
        // A null list is left out of the stream, while an empty list is still passed to it.
        if (this.vMusic != null) {
            _os.write(this.vMusic, 1);
        }
        _os.write(this.lNextId, 2);
    }

    public MusicListRsp(String sMsg, ArrayList<Music> vMusic, long lNextId) {
        this.sMsg = sMsg;
        this.vMusic = vMusic;
        this.lNextId = lNextId;
    }

    public String className() {
        return "ZCOMM.MusicListRsp";
    }

    public String fullClassName() {
        return "com.dralavo.musicstore.ZCOMM.MusicListRsp";
    }

    @Override
    public Object clone() {
        // Shallow copy, so the clone and the source share the same vMusic list and adding to one
        // changes the other.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }
}
