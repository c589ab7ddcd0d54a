/*
 * One string at JCE tag 0, written by writeTo only when non-null and read back by readFrom as an
 * optional tag, with equals and hashCode over that string.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class StickTopRsp extends JceStruct implements Cloneable
{
    public String sMsg;

    public StickTopRsp()
    {
        // Defaults to "" rather than null, so a fresh instance does serialize tag 0.
        this.sMsg = "";
    }

    public void display(StringBuilder builder, int level)
    {
        new JceDisplayer(builder, level).display(this.sMsg, "sMsg");
    }

    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if ((other == null) || (getClass() != other.getClass()))
            return false;
        StickTopRsp that = (StickTopRsp)other;
        return JceUtil.equals(this.sMsg, that.sMsg);
    }

    public int hashCode()
    {
        int[] hashes = new int[1];
        hashes[0] = JceUtil.hashCode(this.sMsg);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream input)
    {
        // readString takes no fallback, and the assignment always replaces the previous value with
        // what the stream returns.
        this.sMsg = input.readString(0, false);
    }

    public void writeTo(JceOutputStream output)
    {
        if (this.sMsg != null)
            output.write(this.sMsg, 0);
    }

    /**
     * A null sMsg passed here makes writeTo produce an empty struct.
     */
    public StickTopRsp(String sMsg)
    {
        this.sMsg = sMsg;
    }

    public String className()
    {
        return "ZB.StickTopRsp";
    }

    public Object clone()
    {
        Object copy = null;
        try
        {
            copy = super.clone();
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
        }
        return copy;
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.StickTopRsp";
    }
}
