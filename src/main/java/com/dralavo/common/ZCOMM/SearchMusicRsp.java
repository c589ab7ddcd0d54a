/*
 * JCE-serialisable response carrying a message string and a list of Music results. writeTo emits
 * tags 0 and 1 only for non-null fields, and readFrom decodes the same tags, using a shared
 * one-element prototype list to tell the stream what element type to build. equals and hashCode
 * compare the same two fields, so equal responses hash alike.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import com.dralavo.musicstore.ZCOMM.Music;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 搜索音乐
 */
public class SearchMusicRsp extends JceStruct implements Cloneable {

    public String sMsg;

    public ArrayList<Music> vMusic;

    public SearchMusicRsp() {
        this.sMsg = "";
        // A null list means a freshly built response writes no tag 1 at all.
        this.vMusic = null;
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.sMsg, "sMsg");
        displayer.display(this.vMusic, "vMusic");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            SearchMusicRsp other = (SearchMusicRsp) o;
            // Equal only when both sMsg and vMusic match; the getClass check above keeps
            // subclasses from comparing equal.
            return !JceUtil.equals(this.sMsg, other.sMsg) ? false : !JceUtil.equals(this.vMusic, other.vMusic) ?
                    false : true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.vMusic)});
    }

    static ArrayList<Music> cache_vMusic;

    public void readFrom(JceInputStream stream) {
        this.sMsg = stream.readString(0, false);
        // Built lazily once and kept in a static field, so every later read reuses the same Music
        // prototype.
        if (cache_vMusic == null) {
            cache_vMusic = new ArrayList<>();
            Music music = new Music();
            cache_vMusic.add(music);
        }

        this.vMusic = (ArrayList) stream.read(cache_vMusic, 1, false);
    }

    public void writeTo(JceOutputStream stream) {
        if (this.sMsg != null) {
            stream.write(this.sMsg, 0);
        }

        if (this.vMusic != null) {
            stream.write(this.vMusic, 1);
        }
    }

    public SearchMusicRsp(String sMsg, ArrayList<Music> vMusic) {
        this.sMsg = sMsg;
        this.vMusic = vMusic;
    }

    public String className() {
        return "ZCOMM.SearchMusicRsp";
    }

    public Object clone() {
        Object copy = null;

        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            // If super.clone throws, the exception is swallowed and null is returned.
            ;
        }

        return copy;
    }

    public String fullClassName() {
        return "com.dralavo.common.ZCOMM.SearchMusicRsp";
    }

}
