/*
 * Bundles a UserId, a long id and an int duration as a JCE struct under tags 0, 1 and 2. writeTo
 * skips tId when it is null but always writes the two numbers, and readFrom reads all three tags
 * as optional. tId is taken from the stream with a static UserId template that is created on first
 * use and shared by every instance.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VideoDurationReq extends JceStruct implements Cloneable
{
    public UserId tId       = null;
    public long   lId       = 0;
    public int    iDuration = 0;

    public VideoDurationReq()
    {

    }

    public VideoDurationReq(UserId tId, long lId, int iDuration)
    {
        this.tId = tId;
        this.lId = lId;
        this.iDuration = iDuration;
    }

    public String className()
    {
        return "ZB.VideoDurationReq";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.VideoDurationReq";
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != tId)
        {
            _os.write(tId, 0);
        }
        // Both numbers are written even when they are zero, so tags 1 and 2 appear in every
        // encoding.
        _os.write(lId, 1);
        _os.write(iDuration, 2);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.lId, "lId");
        _ds.display(this.iDuration, "iDuration");
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoDurationReq t = (VideoDurationReq) o;

        return (JceUtil.equals(this.tId, t.tId))
                && (JceUtil.equals(this.lId, t.lId))
                && (JceUtil.equals(this.iDuration, t.iDuration))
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
        // The shared cache is created only here, so readFrom is the first place it can become
        // non-null. tId is set from the object the stream's read returns.
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);

        this.lId = _is.read(this.lId, 1, false);

        this.iDuration = _is.read(this.iDuration, 2, false);

    }
    static UserId cache_tId = null;

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lId),
                JceUtil.hashCode(this.iDuration)});
    }
}
