package com.dralavo.musicstore.ZCOMM;

import com.duowan.bi.wup.ZB.UserId;
import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 歌单分类接口
 * @Servant 'commui', funcname 'getMusicMenu'
 *
 */
public class MusicMenuReq extends JceStruct implements Cloneable {

    /**
     * 请求用户
     */
    public UserId tId;

    /**
     * tId starts as null, so a request built this way encodes no fields at all.
     */
    public MusicMenuReq() {
        this.tId = null;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        MusicMenuReq other_ = (MusicMenuReq) other;
        return JceUtil.equals(this.tId, other_.tId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId)});
    }

    /**
     * Shared by all instances and built once on first read. It only tells the reader which struct
     * type tag 0 holds.
     */
    static UserId cache_tId;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
    }

    /**
     * tId is the only field, so with tId null the encoded struct is empty.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
    }

    /**
     * The user id is stored by reference, not copied.
     */
    public MusicMenuReq(UserId tId) {
        this.tId = tId;
    }

    public String className() {
        return "ZCOMM.MusicMenuReq";
    }

    public String fullClassName() {
        return "com.dralavo.musicstore.ZCOMM.MusicMenuReq";
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }
}
