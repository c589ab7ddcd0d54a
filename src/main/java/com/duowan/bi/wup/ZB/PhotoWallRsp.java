/*
 * Holds one string under Jce tag 0 that writeTo emits and readFrom reads back. It has no nested
 * struct, so no cached template is needed. The string defaults to empty and is therefore written
 * unless it has been set to null. equals and hashCode use only this field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PhotoWallRsp extends JceStruct implements Cloneable
{
    //默认图片Url
    public String sDefaultPicUrl = "";

    public PhotoWallRsp()
    {
    }

    /**
     * Stores the string as given; passing null makes writeTo produce no output.
     */
    public PhotoWallRsp(String sDefaultPicUrl)
    {
        this.sDefaultPicUrl = sDefaultPicUrl;
    }

    public String className()
    {
        return "ZB.PhotoWallRsp";
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sDefaultPicUrl, "sDefaultPicUrl");
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || (this.getClass() != o.getClass()))
        {
            return false;
        }
        PhotoWallRsp _t = (PhotoWallRsp) o;
        // Instances are equal when their strings are equal by JceUtil.equals; the class check
        // before this excludes subclasses.
        return JceUtil.equals(this.sDefaultPicUrl, _t.sDefaultPicUrl);
    }

    @Override
    public int hashCode()
    {
        // One slot, so the result is 31 plus the string's JceUtil hash.
        int[] _h = new int[1];
        _h[0] = JceUtil.hashCode(sDefaultPicUrl);
        return Arrays.hashCode(_h);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // Reads tag 0, matching writeTo, and marks it as not required.
        this.sDefaultPicUrl = _is.readString(0, false);
    }

    public void writeTo(JceOutputStream _os)
    {
        // The empty-string default passes this check and is written; only null is skipped.
        if (null != this.sDefaultPicUrl)
        {
            _os.write(this.sDefaultPicUrl, 0);
        }
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // The clone shares the same String object, which cannot change.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            // will never happen
        }
        return o;
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.PhotoWallRsp";
    }
}
