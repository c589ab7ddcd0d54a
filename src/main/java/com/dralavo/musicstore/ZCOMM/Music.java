/*
 * Holds one song's metadata and converts it to and from the JCE tagged binary format. readFrom and
 * writeTo bind each field to a fixed tag from 0 to 10, so both must keep the same numbering.
 * display, equals and hashCode walk the same eleven fields in that order. The class is the element
 * type of MusicListRsp.vMusic.
 */
package com.dralavo.musicstore.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 音乐
 *
 */
public class Music extends JceStruct implements Cloneable {

    /**
     * 歌曲id
     */
    public long lId;

    /**
     * 歌曲名
     */
    public String sName;

    /**
     * 歌手
     */
    public String sSinger;

    /**
     * 歌曲封面图
     */
    public String sPicUrl;

    /**
     * 歌曲地址
     */
    public String sMusicUrl;

    /**
     * 时长
     */
    public int iDuration;

    /**
     * 文件大小
     */
    public int iSize;

    /**
     * 文件md5
     */
    public String sMD5;

    /**
     * 频谱
     */
    public String sSpectrum;

    /**
     * 频谱md5
     */
    public String sSpectrumMD5;

    /**
     * 歌词文件url
     */
    public String sLyricUrl;

    /**
     * Sets every string to empty rather than null, so writeTo emits all eleven tags for a fresh
     * instance.
     */
    public Music() {
        this.lId = 0L;

        this.sName = "";

        this.sSinger = "";

        this.sPicUrl = "";

        this.sMusicUrl = "";

        this.iDuration = 0;

        this.iSize = 0;

        this.sMD5 = "";

        this.sSpectrum = "";

        this.sSpectrumMD5 = "";

        this.sLyricUrl = "";
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        // Appends each field with its name to the builder, indented by the given level, in tag
        // order.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.lId, "lId");
        _ds.display(this.sName, "sName");
        _ds.display(this.sSinger, "sSinger");
        _ds.display(this.sPicUrl, "sPicUrl");
        _ds.display(this.sMusicUrl, "sMusicUrl");
        _ds.display(this.iDuration, "iDuration");
        _ds.display(this.iSize, "iSize");
        _ds.display(this.sMD5, "sMD5");
        _ds.display(this.sSpectrum, "sSpectrum");
        _ds.display(this.sSpectrumMD5, "sSpectrumMD5");
        _ds.display(this.sLyricUrl, "sLyricUrl");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // Music.
        if (other == null || getClass() != other.getClass()) return false;
        Music other_ = (Music) other;
        return JceUtil.equals(this.lId, other_.lId) && JceUtil.equals(this.sName, other_.sName) && JceUtil.equals(this.sSinger, other_.sSinger) && JceUtil.equals(this.sPicUrl, other_.sPicUrl) && JceUtil.equals(this.sMusicUrl, other_.sMusicUrl) && JceUtil.equals(this.iDuration, other_.iDuration) && JceUtil.equals(this.iSize, other_.iSize) && JceUtil.equals(this.sMD5, other_.sMD5) && JceUtil.equals(this.sSpectrum, other_.sSpectrum) && JceUtil.equals(this.sSpectrumMD5, other_.sSpectrumMD5) && JceUtil.equals(this.sLyricUrl, other_.sLyricUrl);
    }

    @Override
    public int hashCode() {
        // Combines the per-field hashes of the same eleven fields that equals compares, so equal
        // objects hash alike.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lId), JceUtil.hashCode(this.sName), JceUtil.hashCode(this.sSinger),
                JceUtil.hashCode(this.sPicUrl), JceUtil.hashCode(this.sMusicUrl), JceUtil.hashCode(this.iDuration),
                JceUtil.hashCode(this.iSize), JceUtil.hashCode(this.sMD5), JceUtil.hashCode(this.sSpectrum),
                JceUtil.hashCode(this.sSpectrumMD5), JceUtil.hashCode(this.sLyricUrl)});
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Every field is read as optional, and for primitives the current value is passed in as
        // the value to keep when the tag is absent.
        this.lId = _is.read(this.lId, 0, false);
        this.sName = _is.readString(1, false);
        this.sSinger = _is.readString(2, false);
        this.sPicUrl = _is.readString(3, false);
        this.sMusicUrl = _is.readString(4, false);
        this.iDuration = _is.read(this.iDuration, 5, false);
        this.iSize = _is.read(this.iSize, 6, false);
        this.sMD5 = _is.readString(7, false);
        this.sSpectrum = _is.readString(8, false);
        this.sSpectrumMD5 = _is.readString(9, false);
        this.sLyricUrl = _is.readString(10, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Primitive fields are always written, and string fields are skipped when null; readFrom
        // tolerates the gaps because every tag is read as optional. Tag numbers must match
        // readFrom exactly.
        _os.write(this.lId, 0);
        if (this.sName != null) {
            _os.write(this.sName, 1);
        }
        if (this.sSinger != null) {
            _os.write(this.sSinger, 2);
        }
        if (this.sPicUrl != null) {
            _os.write(this.sPicUrl, 3);
        }
        if (this.sMusicUrl != null) {
            _os.write(this.sMusicUrl, 4);
        }
        _os.write(this.iDuration, 5);
        _os.write(this.iSize, 6);
        if (this.sMD5 != null) {
            _os.write(this.sMD5, 7);
        }
        if (this.sSpectrum != null) {
            _os.write(this.sSpectrum, 8);
        }
        if (this.sSpectrumMD5 != null) {
            _os.write(this.sSpectrumMD5, 9);
        }
        if (this.sLyricUrl != null) {
            _os.write(this.sLyricUrl, 10);
        }
    }

    /**
     * Stores the arguments as given, so null strings can end up here, and writeTo will simply
     * leave them out.
     */
    public Music(long lId, String sName, String sSinger, String sPicUrl, String sMusicUrl, int iDuration, int iSize, String sMD5, String sSpectrum, String sSpectrumMD5, String sLyricUrl) {
        this.lId = lId;
        this.sName = sName;
        this.sSinger = sSinger;
        this.sPicUrl = sPicUrl;
        this.sMusicUrl = sMusicUrl;
        this.iDuration = iDuration;
        this.iSize = iSize;
        this.sMD5 = sMD5;
        this.sSpectrum = sSpectrum;
        this.sSpectrumMD5 = sSpectrumMD5;
        this.sLyricUrl = sLyricUrl;
    }

    /**
     * Short JCE name of the struct; fullClassName gives the Java class path instead.
     */
    public String className() {
        return "ZCOMM.Music";
    }

    public String fullClassName() {
        return "com.dralavo.musicstore.ZCOMM.Music";
    }

    @Override
    public Object clone() {
        // Shallow copy in which the strings are shared with the source. Because the class
        // implements Cloneable, the catch branch that returns null is not expected to run.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }
}
