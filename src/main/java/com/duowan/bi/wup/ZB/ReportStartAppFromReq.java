/*
 * Wraps a UserId and one int as a two-field JCE struct under tags 0 and 1. readFrom fills the
 * fields from a stream, writeTo emits them with the same tags, and equals, hashCode and display
 * all work over the same pair, so a field added here must be added to each method.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportStartAppFromReq
        extends JceStruct
        implements Cloneable
{
    /**
     * Static template shared by every instance; created on the first decode and reused for each
     * later readFrom.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public int iFrom = 0;

    public ReportStartAppFromReq() {}

    public ReportStartAppFromReq(UserId tId, int iFrom)
    {
        this.tId = tId;
        this.iFrom = iFrom;
    }

    public String className()
    {
        return "ZB.ReportStartAppFromReq";
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // Shallow copy: the UserId reference is shared, not duplicated.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex) {}
        return o;
    }

    public void display(StringBuilder builder, int indent)
    {
        JceDisplayer displayer = new JceDisplayer(builder, indent);
        displayer.display(this.tId, "tId");
        displayer.display(this.iFrom, "iFrom");
    }

    public boolean equals(Object o)
    {
        boolean result = true;
        if (this == o) {
            return true;
        }
        // Exact class match is required, so subclasses never compare equal.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        ReportStartAppFromReq req = (ReportStartAppFromReq)o;
        if (!JceUtil.equals(this.tId, req.tId)) {
            return false;
        }
        if (!JceUtil.equals(this.iFrom, req.iFrom)) {
            return false;
        }
        return result;
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.ReportStartAppFromReq";
    }

    public int hashCode()
    {
        // For two field hashes the formula reduces to 961 + 31*h0 + h1, so h0 = 2 and h1 = 3 give
        // 1026.
        return Arrays.hashCode(new int[] {JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iFrom)});
    }

    public void readFrom(JceInputStream stream)
    {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = ((UserId)stream.read(cache_tId, 0, false));
        // A missing optional tag 1 keeps the current iFrom, because that value is passed as the
        // fallback.
        this.iFrom = stream.read(this.iFrom, 1, false);
    }

    public void writeTo(JceOutputStream stream)
    {
        // tId is written only when set; iFrom at tag 1 is always written.
        if (this.tId != null) {
            stream.write(this.tId, 0);
        }
        stream.write(this.iFrom, 1);
    }
}
