/*
 * Wraps a single integer status and moves it through Jce tag 0: writeTo always writes it and
 * readFrom reads it back. equals, hashCode and display each look only at that one field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PayStatusRsp extends JceStruct implements Cloneable
{
    public int iStatus = 0;

    public PayStatusRsp()
    {
    }

    /**
     * Sets the status directly; any int value is accepted.
     */
    public PayStatusRsp(int iStatus)
    {
        this.iStatus = iStatus;
    }

    public String className()
    {
        return "ZB.PayStatusRsp";
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iStatus, "iStatus");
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
        PayStatusRsp _t = (PayStatusRsp) o;
        return JceUtil.equals(this.iStatus, _t.iStatus);
    }

    @Override
    public int hashCode()
    {
        // With one slot, Arrays.hashCode yields 31 plus the field's JceUtil hash, so for example a
        // hash of 5 gives 36.
        int[] _h = new int[1];
        _h[0] = JceUtil.hashCode(iStatus);
        return Arrays.hashCode(_h);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // Reads tag 0, matching writeTo, and marks it as not required.
        this.iStatus = _is.read(this.iStatus, 0, false);
    }

    public void writeTo(JceOutputStream _os)
    {
        // Never skipped, since an int cannot be null; a status of 0 is still written.
        _os.write(this.iStatus, 0);
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // A shallow copy is enough here, because the only field is a primitive.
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
        return "com.duowan.bi.wup.ZB.PayStatusRsp";
    }
}
