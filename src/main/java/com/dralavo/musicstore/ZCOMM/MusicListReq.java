package com.dralavo.musicstore.ZCOMM;

import com.duowan.bi.wup.ZB.UserId;
import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 根据歌单类型获取音乐列表
 * @Servant 'commui', funcname 'getMusicList'
 *
 */
public class MusicListReq extends JceStruct implements Cloneable {

    /**
     * 请求用户
     */
    public UserId tId;

    /**
     * 歌单类型
     */
    public int iType;

    /**
     * 下一页id
     */
    public long lNextId;

    /**
     * tId starts as null, so writeTo omits tag 0 until a user id is set.
     */
    public MusicListReq() {
        this.tId = null;

        this.iType = 0;

        this.lNextId = 0L;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.iType, "iType");
        _ds.display(this.lNextId, "lNextId");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        MusicListReq other_ = (MusicListReq) other;
        return JceUtil.equals(this.tId, other_.tId) && JceUtil.equals(this.iType, other_.iType) && JceUtil.equals(this.lNextId, other_.lNextId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.lNextId)});
    }

    /**
     * Shared by all instances and built once on first read. It only tells the reader which struct
     * type tag 0 holds.
     */
    static UserId cache_tId;

    /**
     * Tags 0 to 2 must match writeTo and the server's definition. iType and lNextId keep their
     * current values when their tags are absent.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.iType = _is.read(this.iType, 1, false);
        this.lNextId = _is.read(this.lNextId, 2, false);
    }

    /**
     * iType and lNextId are always written, so a zero is sent explicitly rather than omitted.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        _os.write(this.iType, 1);
        _os.write(this.lNextId, 2);
    }

    public MusicListReq(UserId tId, int iType, long lNextId) {
        this.tId = tId;
        this.iType = iType;
        this.lNextId = lNextId;
    }

    public String className() {
        return "ZCOMM.MusicListReq";
    }

    public String fullClassName() {
        return "com.dralavo.musicstore.ZCOMM.MusicListReq";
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
