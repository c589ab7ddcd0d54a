/*
 * Describes a video by cover, original-picture and video URLs, duration, width, height and an MD5
 * string, encoded as JCE tags 0 through 6. writeTo skips any of the four string fields that is
 * null but always writes the three ints. readFrom reads every tag as optional in the same order.
 * All fields are strings or primitives, so there is no static decoding template. equals, hashCode
 * and display each cover all seven fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VideoBase extends JceStruct implements Cloneable
{
    /**
     * String fields default to empty strings, so a new instance writes all seven tags. Only
     * setting a field to null drops its tag.
     */
    public String sCoverUrl   = "";
    public String sOrigPicUrl = "";
    public String sVideoUrl   = "";
    public int    iDuration   = 0;
    public int    iWidth      = 0;
    public int    iHeight     = 0;
    public String sMD5        = "";

    public VideoBase()
    {

    }

    /**
     * Arguments come in tag order. The constructor stores them as given without checks, so null
     * URLs passed here lead to omitted tags on write.
     */
    public VideoBase(String sCoverUrl, String sOrigPicUrl, String sVideoUrl, int iDuration,
            int iWidth, int iHeight, String sMD5)
    {
        this.sCoverUrl = sCoverUrl;
        this.sOrigPicUrl = sOrigPicUrl;
        this.sVideoUrl = sVideoUrl;
        this.iDuration = iDuration;
        this.iWidth = iWidth;
        this.iHeight = iHeight;
        this.sMD5 = sMD5;
    }

    public String className()
    {
        return "ZB.VideoBase";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.VideoBase";
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != sCoverUrl)
        {
            _os.write(sCoverUrl, 0);
        }
        if (null != sOrigPicUrl)
        {
            _os.write(sOrigPicUrl, 1);
        }
        if (null != sVideoUrl)
        {
            _os.write(sVideoUrl, 2);
        }
        // The three ints sit between string tags 2 and 6, so the tag numbers, not the field kinds,
        // fix the write order that readFrom mirrors.
        _os.write(iDuration, 3);
        _os.write(iWidth, 4);
        _os.write(iHeight, 5);
        if (null != sMD5)
        {
            _os.write(sMD5, 6);
        }
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sCoverUrl, "sCoverUrl");
        _ds.display(this.sOrigPicUrl, "sOrigPicUrl");
        _ds.display(this.sVideoUrl, "sVideoUrl");
        _ds.display(this.iDuration, "iDuration");
        _ds.display(this.iWidth, "iWidth");
        _ds.display(this.iHeight, "iHeight");
        _ds.display(this.sMD5, "sMD5");
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoBase t = (VideoBase) o;

        return (JceUtil.equals(this.sCoverUrl, t.sCoverUrl))
                && (JceUtil.equals(this.sOrigPicUrl, t.sOrigPicUrl))
                && (JceUtil.equals(this.sVideoUrl, t.sVideoUrl))
                && (JceUtil.equals(this.iDuration, t.iDuration))
                && (JceUtil.equals(this.iWidth, t.iWidth))
                && (JceUtil.equals(this.iHeight, t.iHeight))
                && (JceUtil.equals(this.sMD5, t.sMD5))
         ;
    }

    public Object clone()
    {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e)
        {
        }
        return o; 
    }

    public void readFrom(JceInputStream _is)
    {
        this.sCoverUrl = _is.readString(0, false);

        this.sOrigPicUrl = _is.readString(1, false);

        this.sVideoUrl = _is.readString(2, false);

        // The current field value passed in is returned when tag 3 is absent, so reading into a
        // fresh object leaves the duration at 0.
        this.iDuration = _is.read(this.iDuration, 3, false);

        this.iWidth = _is.read(this.iWidth, 4, false);

        this.iHeight = _is.read(this.iHeight, 5, false);

        this.sMD5 = _is.readString(6, false);

    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sCoverUrl), JceUtil.hashCode(this.sOrigPicUrl),
                JceUtil.hashCode(this.sVideoUrl), JceUtil.hashCode(this.iDuration), JceUtil.hashCode(this.iWidth),
                JceUtil.hashCode(this.iHeight), JceUtil.hashCode(this.sMD5)});
    }
}
