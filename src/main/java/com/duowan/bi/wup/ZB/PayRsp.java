/*
 * Holds a response made of an integer return code and four strings, encoded under Jce tags 0 to 4
 * by writeTo and decoded from the same tags by readFrom. It has no nested struct, so readFrom
 * needs no cached template and runs straight through. display, equals and hashCode visit the
 * fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PayRsp extends JceStruct implements Cloneable
{
    public int iRetCode = 0;
    public String sMsg = "";
    public String sPayUrl = "";
    public String sAppOrderId = "";
    public String sStatusCode = "";

    public PayRsp()
    {
    }

    /**
     * Stores the arguments as given; any string passed as null is skipped by writeTo instead of
     * being written as empty.
     */
    public PayRsp(int iRetCode, String sMsg, String sPayUrl, String sAppOrderId, String sStatusCode)
    {
        this.iRetCode = iRetCode;
        this.sMsg = sMsg;
        this.sPayUrl = sPayUrl;
        this.sAppOrderId = sAppOrderId;
        this.sStatusCode = sStatusCode;
    }

    public String className()
    {
        return "ZB.PayRsp";
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iRetCode, "iRetCode");
        _ds.display(this.sMsg, "sMsg");
        _ds.display(this.sPayUrl, "sPayUrl");
        _ds.display(this.sAppOrderId, "sAppOrderId");
        _ds.display(this.sStatusCode, "sStatusCode");
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Uses getClass, so only another PayRsp of exactly this class can be equal.
        if (o == null || (this.getClass() != o.getClass()))
        {
            return false;
        }
        PayRsp _t = (PayRsp) o;
        return JceUtil.equals(this.iRetCode, _t.iRetCode)
                && JceUtil.equals(this.sMsg, _t.sMsg)
                && JceUtil.equals(this.sPayUrl, _t.sPayUrl)
                && JceUtil.equals(this.sAppOrderId, _t.sAppOrderId)
                && JceUtil.equals(this.sStatusCode, _t.sStatusCode);
    }

    @Override
    public int hashCode()
    {
        // Five slots, one per field in tag order, folded by Arrays.hashCode as 31*result+slot from
        // a start of 1.
        int[] _h = new int[5];
        _h[0] = JceUtil.hashCode(iRetCode);
        _h[1] = JceUtil.hashCode(sMsg);
        _h[2] = JceUtil.hashCode(sPayUrl);
        _h[3] = JceUtil.hashCode(sAppOrderId);
        _h[4] = JceUtil.hashCode(sStatusCode);
        return Arrays.hashCode(_h);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // Tags 0 to 4 here pair with the same tags in writeTo; renumbering only one side would put
        // values into the wrong fields.
        this.iRetCode = _is.read(this.iRetCode, 0, false);
        this.sMsg = _is.readString(1, false);
        this.sPayUrl = _is.readString(2, false);
        this.sAppOrderId = _is.readString(3, false);
        this.sStatusCode = _is.readString(4, false);
    }

    public void writeTo(JceOutputStream _os)
    {
        // iRetCode is primitive and is written unconditionally; only the string fields can be left
        // out, and only when they are null.
        _os.write(this.iRetCode, 0);
        if (null != this.sMsg)
        {
            _os.write(this.sMsg, 1);
        }
        if (null != this.sPayUrl)
        {
            _os.write(this.sPayUrl, 2);
        }
        if (null != this.sAppOrderId)
        {
            _os.write(this.sAppOrderId, 3);
        }
        if (null != this.sStatusCode)
        {
            _os.write(this.sStatusCode, 4);
        }
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // The shallow copy from Object.clone leaves nothing shared that can change, since
            // every field is an int or an immutable String.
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
        return "com.duowan.bi.wup.ZB.PayRsp";
    }
}
