/*
 * Carries four values as a JCE struct: a nested UserId at tag 0, two ints at tags 1 and 3, and a
 * string at tag 2. writeTo and readFrom must use the same tag number for each field. equals and
 * hashCode compare and hash the same four fields, so the two stay consistent.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ShareReportReq extends JceStruct implements Cloneable
{
    /**
     * Static template shared by every instance, created on the first readFrom call. It is handed
     * to the stream so the stream knows which struct type to decode at tag 0.
     */
    static UserId cache_tId;
    public UserId tId;
    public int iType;
    public String sBiId;
    public int iShareDest;

    public ShareReportReq()
    {
        this.tId = null;
        this.iType = 0;
        this.sBiId = "";
        this.iShareDest = 0;
    }

    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tId, "tId");
        displayer.display(this.iType, "iType");
        displayer.display(this.sBiId, "sBiId");
        displayer.display(this.iShareDest, "iShareDest");
    }

    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if ((other == null) || (getClass() != other.getClass()))
            return false;
        ShareReportReq that = (ShareReportReq)other;
        return (JceUtil.equals(this.tId, that.tId)) && (JceUtil.equals(this.iType, that.iType)) && (JceUtil.equals(this.sBiId, that.sBiId)) && (JceUtil.equals(this.iShareDest, that.iShareDest));
    }

    public int hashCode()
    {
        int[] hashes = new int[4];
        hashes[0] = JceUtil.hashCode(this.tId);
        hashes[1] = JceUtil.hashCode(this.iType);
        hashes[2] = JceUtil.hashCode(this.sBiId);
        hashes[3] = JceUtil.hashCode(this.iShareDest);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream input)
    {
        if (cache_tId == null)
            cache_tId = new UserId();
        // Each tag is read as optional. The int reads pass the field's current value as the
        // fallback, so an absent tag keeps the constructor's 0.
        this.tId = ((UserId)input.read(cache_tId, 0, false));
        this.iType = input.read(this.iType, 1, false);
        this.sBiId = input.readString(2, false);
        this.iShareDest = input.read(this.iShareDest, 3, false);
    }

    public void writeTo(JceOutputStream output)
    {
        // Null reference fields are skipped, so their tags are absent from the output; the ints
        // are always written.
        if (this.tId != null)
            output.write(this.tId, 0);
        output.write(this.iType, 1);
        if (this.sBiId != null)
            output.write(this.sBiId, 2);
        output.write(this.iShareDest, 3);
    }

    public ShareReportReq(UserId tId, int iType, String sBiId, int iShareDest)
    {
        this.tId = tId;
        this.iType = iType;
        this.sBiId = sBiId;
        this.iShareDest = iShareDest;
    }

    public String className()
    {
        return "ZB.ShareReportReq";
    }

    /**
     * Shallow copy via Object.clone, so the copy and the original share the same UserId and String
     * objects.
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
        return "com.duowan.bi.wup.ZB.ShareReportReq";
    }
}
