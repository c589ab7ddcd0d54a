/*
 * Packs a UserId and an int into a JCE struct using tags 0 and 1, and unpacks them again. writeTo
 * and readFrom must keep identical tag numbers, as a peer reading the bytes matches fields by tag;
 * equals, hashCode and display all span both fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportUseBiNumReq
        extends JceStruct
        implements Cloneable
{
    /**
     * Static template instance for decoding tag 0, created on first need and shared by all
     * instances.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public int iNum = 0;

    public ReportUseBiNumReq() {}

    public ReportUseBiNumReq(UserId tId, int iNum)
    {
        this.tId = tId;
        this.iNum = iNum;
    }

    public String className()
    {
        return "ZB.ReportUseBiNumReq";
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // Shallow: the clone and the original reference one UserId.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex) {}
        return o;
    }

    public void display(StringBuilder builder, int indent)
    {
        JceDisplayer displayer = new JceDisplayer(builder, indent);
        displayer.display(this.tId, "tId");
        displayer.display(this.iNum, "iNum");
    }

    public boolean equals(Object o)
    {
        boolean result = true;
        if (this == o) {
            return true;
        }
        // Uses an exact class check, so instances of a subclass never equal one of this type.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        ReportUseBiNumReq req = (ReportUseBiNumReq)o;
        if (!JceUtil.equals(this.tId, req.tId)) {
            return false;
        }
        if (!JceUtil.equals(this.iNum, req.iNum)) {
            return false;
        }
        return result;
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.ReportUseBiNumReq";
    }

    public int hashCode()
    {
        // Reduces to 961 + 31*h0 + h1; field hashes 1 and 1 give 993.
        return Arrays.hashCode(new int[] {JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iNum)});
    }

    public void readFrom(JceInputStream stream)
    {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = ((UserId)stream.read(cache_tId, 0, false));
        // Passing iNum in as the fallback means an absent optional tag 1 leaves it as it was, zero
        // on a fresh object.
        this.iNum = stream.read(this.iNum, 1, false);
    }

    public void writeTo(JceOutputStream stream)
    {
        // A null tId is omitted from the stream; iNum is written every time.
        if (this.tId != null) {
            stream.write(this.tId, 0);
        }
        stream.write(this.iNum, 1);
    }
}
