/*
 * Encodes a UserId and an int as a JCE struct under tags 0 and 1, and decodes them back. The tag
 * given to each field in writeTo must match the one in readFrom, while equals and hashCode compare
 * and combine the same two fields, keeping the equal-objects-equal-hashes rule intact.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportUseBiFromReq
        extends JceStruct
        implements Cloneable
{
    /**
     * Static UserId template, built lazily inside readFrom and shared across all instances of this
     * class.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public int iFrom = 0;

    public ReportUseBiFromReq() {}

    public ReportUseBiFromReq(UserId tId, int iFrom)
    {
        this.tId = tId;
        this.iFrom = iFrom;
    }

    public String className()
    {
        return "ZB.ReportUseBiFromReq";
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // Object.clone copies field values only, so both copies hold the same UserId object.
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
        // A null argument or any other class, subclasses included, returns false before the cast.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        ReportUseBiFromReq req = (ReportUseBiFromReq)o;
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
        return "com.duowan.bi.wup.ZB.ReportUseBiFromReq";
    }

    public int hashCode()
    {
        // Arrays.hashCode over two values gives 961 + 31*h0 + h1; with h0 = 0 and h1 = 4 the hash
        // is 965.
        return Arrays.hashCode(new int[] {JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iFrom)});
    }

    public void readFrom(JceInputStream stream)
    {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = ((UserId)stream.read(cache_tId, 0, false));
        // The existing iFrom is the fallback when optional tag 1 is absent.
        this.iFrom = stream.read(this.iFrom, 1, false);
    }

    public void writeTo(JceOutputStream stream)
    {
        // Skipping a null tId leaves tag 0 out, so a reader sees no user id rather than an empty
        // one.
        if (this.tId != null) {
            stream.write(this.tId, 0);
        }
        stream.write(this.iFrom, 1);
    }
}
