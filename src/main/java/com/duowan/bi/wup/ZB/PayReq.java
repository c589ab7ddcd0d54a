/*
 * Holds a request made of a user id, an integer amount and five strings, and converts it to and
 * from the Jce tagged binary form. writeTo emits the fields under tags 0 to 6 and readFrom reads
 * the same tags back, so the two must change together. display, equals and hashCode walk the same
 * seven fields in the same order. The static cache_tId is the one piece of state that all
 * instances share.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PayReq extends JceStruct implements Cloneable
{
    /**
     * Created on the first readFrom that finds it null and then handed to the stream as the UserId
     * value for tag 0 by every later read in any instance; this class assigns it only that once.
     */
    static UserId cache_tId;
    /**
     * Starts null, so a default-built request writes no tag 0 at all, unlike the string fields,
     * whose empty defaults are still written.
     */
    public UserId tId = null;
    public int iAmount = 0;
    public String sChargeChannel = "";
    public String sPayMethod = "";
    public String sReceipt = "";
    public String sProductId = "";
    public String sTranId = "";

    public PayReq()
    {
    }

    /**
     * Stores each argument as given, with no null checks; a null string passed here is later left
     * out by writeTo rather than written as empty.
     */
    public PayReq(UserId tId, int iAmount, String sChargeChannel, String sPayMethod, String sReceipt, String sProductId, String sTranId)
    {
        this.tId = tId;
        this.iAmount = iAmount;
        this.sChargeChannel = sChargeChannel;
        this.sPayMethod = sPayMethod;
        this.sReceipt = sReceipt;
        this.sProductId = sProductId;
        this.sTranId = sTranId;
    }

    public String className()
    {
        return "ZB.PayReq";
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.iAmount, "iAmount");
        _ds.display(this.sChargeChannel, "sChargeChannel");
        _ds.display(this.sPayMethod, "sPayMethod");
        _ds.display(this.sReceipt, "sReceipt");
        _ds.display(this.sProductId, "sProductId");
        _ds.display(this.sTranId, "sTranId");
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Compares with getClass rather than instanceof, so an instance of a subclass never equals
        // a PayReq even when every field matches.
        if (o == null || (this.getClass() != o.getClass()))
        {
            return false;
        }
        PayReq _t = (PayReq) o;
        return JceUtil.equals(this.tId, _t.tId)
                && JceUtil.equals(this.iAmount, _t.iAmount)
                && JceUtil.equals(this.sChargeChannel, _t.sChargeChannel)
                && JceUtil.equals(this.sPayMethod, _t.sPayMethod)
                && JceUtil.equals(this.sReceipt, _t.sReceipt)
                && JceUtil.equals(this.sProductId, _t.sProductId)
                && JceUtil.equals(this.sTranId, _t.sTranId);
    }

    @Override
    public int hashCode()
    {
        // Each field's JceUtil hash fills one slot in field order, and Arrays.hashCode folds the
        // slots as 31*result+slot starting from 1, so the same values in different fields
        // generally hash differently.
        int[] _h = new int[7];
        _h[0] = JceUtil.hashCode(tId);
        _h[1] = JceUtil.hashCode(iAmount);
        _h[2] = JceUtil.hashCode(sChargeChannel);
        _h[3] = JceUtil.hashCode(sPayMethod);
        _h[4] = JceUtil.hashCode(sReceipt);
        _h[5] = JceUtil.hashCode(sProductId);
        _h[6] = JceUtil.hashCode(sTranId);
        return Arrays.hashCode(_h);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        if (cache_tId == null)
        {
            cache_tId = new UserId();
        }
        // Tags 0 to 6 here must match the tags used in writeTo, since the tag is what pairs a
        // value on the wire with a field; each read marks its tag as not required.
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.iAmount = _is.read(this.iAmount, 1, false);
        this.sChargeChannel = _is.readString(2, false);
        this.sPayMethod = _is.readString(3, false);
        this.sReceipt = _is.readString(4, false);
        this.sProductId = _is.readString(5, false);
        this.sTranId = _is.readString(6, false);
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != this.tId)
        {
            _os.write(this.tId, 0);
        }
        // iAmount is a primitive int, so it is written every time, even when it is zero.
        _os.write(this.iAmount, 1);
        if (null != this.sChargeChannel)
        {
            _os.write(this.sChargeChannel, 2);
        }
        if (null != this.sPayMethod)
        {
            _os.write(this.sPayMethod, 3);
        }
        if (null != this.sReceipt)
        {
            _os.write(this.sReceipt, 4);
        }
        if (null != this.sProductId)
        {
            _os.write(this.sProductId, 5);
        }
        if (null != this.sTranId)
        {
            _os.write(this.sTranId, 6);
        }
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // Object.clone copies fields shallowly, so the clone and the original share one UserId
            // object in tId, and a change made through either is seen by both.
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
        return "com.duowan.bi.wup.ZB.PayReq";
    }
}
