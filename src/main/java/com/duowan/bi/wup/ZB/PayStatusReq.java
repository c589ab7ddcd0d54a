/*
 * Carries a user id and an order id string, encoded under Jce tags 0 and 1. readFrom first creates
 * the static cache_tId that all instances share, if it does not exist yet, and then reads tag 0
 * with it. writeTo leaves out whichever of the two fields is null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PayStatusReq extends JceStruct implements Cloneable
{
    /**
     * Shared by every instance and built on the first readFrom; it is passed to the stream as the
     * UserId value for tag 0.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public String sAppOrderId = "";

    public PayStatusReq()
    {
    }

    /**
     * Takes both values as given; a null tId here means writeTo will emit only tag 1.
     */
    public PayStatusReq(UserId tId, String sAppOrderId)
    {
        this.tId = tId;
        this.sAppOrderId = sAppOrderId;
    }

    public String className()
    {
        return "ZB.PayStatusReq";
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.sAppOrderId, "sAppOrderId");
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
        PayStatusReq _t = (PayStatusReq) o;
        return JceUtil.equals(this.tId, _t.tId) && JceUtil.equals(this.sAppOrderId, _t.sAppOrderId);
    }

    @Override
    public int hashCode()
    {
        // Two slots, tId first, so for slot hashes a and b the result is 31*(31+a)+b.
        int[] _h = new int[2];
        _h[0] = JceUtil.hashCode(tId);
        _h[1] = JceUtil.hashCode(sAppOrderId);
        return Arrays.hashCode(_h);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        if (cache_tId == null)
        {
            cache_tId = new UserId();
        }
        // The tag numbers must stay 0 and 1 to match writeTo; both reads mark their tag as not
        // required.
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.sAppOrderId = _is.readString(1, false);
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != this.tId)
        {
            _os.write(this.tId, 0);
        }
        if (null != this.sAppOrderId)
        {
            _os.write(this.sAppOrderId, 1);
        }
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // A shallow copy, so the clone holds the same UserId object as the original.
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
        return "com.duowan.bi.wup.ZB.PayStatusReq";
    }
}
