/*
 * Six numbers (five ints and one long) travel as a JCE struct at tags 0 to 5. With no reference
 * fields, writeTo emits every tag unconditionally and readFrom needs no cached template. Each read
 * passes the field's current value as the fallback for an absent tag. equals and hashCode use the
 * same six fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class StickTopReq extends JceStruct implements Cloneable
{
    public int iId;
    public int iStickSrc;
    /**
     * The only long field; it is written and read with the 64-bit overloads at tag 2.
     */
    public long lStickId;
    public int iState;
    public int iBeginTime;
    public int iEndTime;

    /**
     * All fields start at 0, so a default instance still writes six tags of zeros.
     */
    public StickTopReq()
    {
        this.iId = 0;
        this.iStickSrc = 0;
        this.lStickId = 0L;
        this.iState = 0;
        this.iBeginTime = 0;
        this.iEndTime = 0;
    }

    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.iId, "iId");
        displayer.display(this.iStickSrc, "iStickSrc");
        displayer.display(this.lStickId, "lStickId");
        displayer.display(this.iState, "iState");
        displayer.display(this.iBeginTime, "iBeginTime");
        displayer.display(this.iEndTime, "iEndTime");
    }

    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if ((other == null) || (getClass() != other.getClass()))
            return false;
        StickTopReq that = (StickTopReq)other;
        // Only primitives are compared, so no null case arises here.
        return (JceUtil.equals(this.iId, that.iId)) && (JceUtil.equals(this.iStickSrc, that.iStickSrc)) && (JceUtil.equals(this.lStickId, that.lStickId)) && (JceUtil.equals(this.iState, that.iState)) && (JceUtil.equals(this.iBeginTime, that.iBeginTime)) && (JceUtil.equals(this.iEndTime, that.iEndTime));
    }

    public int hashCode()
    {
        int[] hashes = new int[6];
        hashes[0] = JceUtil.hashCode(this.iId);
        hashes[1] = JceUtil.hashCode(this.iStickSrc);
        hashes[2] = JceUtil.hashCode(this.lStickId);
        hashes[3] = JceUtil.hashCode(this.iState);
        hashes[4] = JceUtil.hashCode(this.iBeginTime);
        hashes[5] = JceUtil.hashCode(this.iEndTime);
        // Six slots are folded as r = 31*r + h from r = 1; if every slot held 0, the result would
        // be 31^6 = 887503681, which still fits in an int.
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream input)
    {
        // Tags are read in ascending order, matching writeTo.
        this.iId = input.read(this.iId, 0, false);
        this.iStickSrc = input.read(this.iStickSrc, 1, false);
        this.lStickId = input.read(this.lStickId, 2, false);
        this.iState = input.read(this.iState, 3, false);
        this.iBeginTime = input.read(this.iBeginTime, 4, false);
        this.iEndTime = input.read(this.iEndTime, 5, false);
    }

    public void writeTo(JceOutputStream output)
    {
        output.write(this.iId, 0);
        output.write(this.iStickSrc, 1);
        output.write(this.lStickId, 2);
        output.write(this.iState, 3);
        output.write(this.iBeginTime, 4);
        output.write(this.iEndTime, 5);
    }

    /**
     * Takes the fields in tag order and stores them without range checks.
     */
    public StickTopReq(int iId, int iStickSrc, long lStickId, int iState, int iBeginTime, int iEndTime)
    {
        this.iId = iId;
        this.iStickSrc = iStickSrc;
        this.lStickId = lStickId;
        this.iState = iState;
        this.iBeginTime = iBeginTime;
        this.iEndTime = iEndTime;
    }

    public String className()
    {
        return "ZB.StickTopReq";
    }

    /**
     * A shallow copy is a full copy here, because every field is primitive.
     */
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
        return "com.duowan.bi.wup.ZB.StickTopReq";
    }
}
