/*
 * Carries only a user id, encoded under Jce tag 0. readFrom builds the static cache_tId that all
 * instances share, if needed, before reading that tag. writeTo writes nothing at all when tId is
 * null, so a default-built request encodes to an empty body.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PhotoWallReq extends JceStruct implements Cloneable
{
    /**
     * Created once by the first readFrom that finds it null and then reused by every instance as
     * the UserId value for tag 0.
     */
    static UserId cache_tId;
    public UserId tId = null;

    public PhotoWallReq()
    {
    }

    /**
     * Keeps the reference that was passed in; it is not copied.
     */
    public PhotoWallReq(UserId tId)
    {
        this.tId = tId;
    }

    public String className()
    {
        return "ZB.PhotoWallReq";
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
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
        PhotoWallReq _t = (PhotoWallReq) o;
        return JceUtil.equals(this.tId, _t.tId);
    }

    @Override
    public int hashCode()
    {
        // One slot, so the result is 31 plus the JceUtil hash of tId.
        int[] _h = new int[1];
        _h[0] = JceUtil.hashCode(tId);
        return Arrays.hashCode(_h);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        if (cache_tId == null)
        {
            cache_tId = new UserId();
        }
        // Tag 0 must match writeTo; the read marks it as not required.
        this.tId = (UserId) _is.read(cache_tId, 0, false);
    }

    public void writeTo(JceOutputStream _os)
    {
        // This null check is the only reason the output can be empty.
        if (null != this.tId)
        {
            _os.write(this.tId, 0);
        }
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // Shallow, so the clone and the original point at the same UserId.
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
        return "com.duowan.bi.wup.ZB.PhotoWallReq";
    }
}
