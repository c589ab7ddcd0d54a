/*
 * Sends a UserId at tag 0, a string at tag 1 and three ints at tags 2 to 4 as a JCE struct.
 * readFrom lazily creates the shared cache_tId template before decoding tag 0, then reads the rest
 * as optional tags. writeTo skips the two reference fields when null and always writes the ints.
 * equals, hashCode and display cover the same five fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class StickerOperateReq extends JceStruct implements Cloneable
{
    /**
     * Static, so one template serves every instance; it is passed to the stream to identify the
     * type read at tag 0.
     */
    static UserId cache_tId;
    public UserId tId;
    public String sStickerId;
    public int iOp;
    public int iFrom;
    public int iFlag;

    public StickerOperateReq()
    {
        this.tId = null;
        this.sStickerId = "";
        this.iOp = 0;
        this.iFrom = 0;
        this.iFlag = 0;
    }

    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tId, "tId");
        displayer.display(this.sStickerId, "sStickerId");
        displayer.display(this.iOp, "iOp");
        displayer.display(this.iFrom, "iFrom");
        displayer.display(this.iFlag, "iFlag");
    }

    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if ((other == null) || (getClass() != other.getClass()))
            return false;
        StickerOperateReq that = (StickerOperateReq)other;
        return (JceUtil.equals(this.tId, that.tId)) && (JceUtil.equals(this.sStickerId, that.sStickerId)) && (JceUtil.equals(this.iOp, that.iOp)) && (JceUtil.equals(this.iFrom, that.iFrom)) && (JceUtil.equals(this.iFlag, that.iFlag));
    }

    public int hashCode()
    {
        int[] hashes = new int[5];
        hashes[0] = JceUtil.hashCode(this.tId);
        hashes[1] = JceUtil.hashCode(this.sStickerId);
        hashes[2] = JceUtil.hashCode(this.iOp);
        hashes[3] = JceUtil.hashCode(this.iFrom);
        hashes[4] = JceUtil.hashCode(this.iFlag);
        // For five slots, Arrays.hashCode yields 31^5 plus the weighted slot hashes; all-zero
        // slots would give 28629151.
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream input)
    {
        // Ensures the template exists before it is passed to the stream below.
        if (cache_tId == null)
            cache_tId = new UserId();
        this.tId = ((UserId)input.read(cache_tId, 0, false));
        // Tags are read in ascending order, matching the order writeTo emits them.
        this.sStickerId = input.readString(1, false);
        this.iOp = input.read(this.iOp, 2, false);
        this.iFrom = input.read(this.iFrom, 3, false);
        this.iFlag = input.read(this.iFlag, 4, false);
    }

    public void writeTo(JceOutputStream output)
    {
        if (this.tId != null)
            output.write(this.tId, 0);
        // An empty sStickerId is still written; only null is dropped.
        if (this.sStickerId != null)
            output.write(this.sStickerId, 1);
        output.write(this.iOp, 2);
        output.write(this.iFrom, 3);
        output.write(this.iFlag, 4);
    }

    public StickerOperateReq(UserId tId, String sStickerId, int iOp, int iFrom, int iFlag)
    {
        this.tId = tId;
        this.sStickerId = sStickerId;
        this.iOp = iOp;
        this.iFrom = iFrom;
        this.iFlag = iFlag;
    }

    public String className()
    {
        return "ZB.StickerOperateReq";
    }

    /**
     * Shallow copy; the clone shares tId with the original, so changes made inside that UserId
     * show in both.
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
        return "com.duowan.bi.wup.ZB.StickerOperateReq";
    }
}
