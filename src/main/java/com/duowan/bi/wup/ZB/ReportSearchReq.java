/*
 * Holds a UserId, an int and a string, and moves them to and from the JCE tagged binary stream
 * under tags 0, 1 and 2. writeTo and readFrom must give each field the same tag, and a peer
 * decoding this struct relies on those numbers, so renumbering a field breaks exchange with it.
 * equals, hashCode and display all walk the same three fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportSearchReq
        extends JceStruct
        implements Cloneable
{
    /**
     * Static and shared by every instance: it is created on the first readFrom and handed to the
     * stream as the UserId template for tag 0.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public int iType = 0;
    public String sContent = "";

    public ReportSearchReq() {}

    /**
     * Stores the arguments as given, so a null sContent is not replaced by the empty default, and
     * writeTo then leaves tag 2 out.
     */
    public ReportSearchReq(UserId tId, int iType, String sContent)
    {
        this.tId = tId;
        this.iType = iType;
        this.sContent = sContent;
    }

    public String className()
    {
        return "ZB.ReportSearchReq";
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // Object.clone makes a shallow copy, so the copy shares the same UserId object as the
            // original.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex) {}
        // Null only if the superclass call threw CloneNotSupportedException, which is swallowed.
        return o;
    }

    public void display(StringBuilder builder, int indent)
    {
        JceDisplayer displayer = new JceDisplayer(builder, indent);
        displayer.display(this.tId, "tId");
        displayer.display(this.iType, "iType");
        displayer.display(this.sContent, "sContent");
    }

    public boolean equals(Object o)
    {
        boolean result = true;
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        ReportSearchReq req = (ReportSearchReq)o;
        if (!JceUtil.equals(this.tId, req.tId)) {
            return false;
        }
        if (!JceUtil.equals(this.iType, req.iType)) {
            return false;
        }
        if (!JceUtil.equals(this.sContent, req.sContent)) {
            return false;
        }
        return result;
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.ReportSearchReq";
    }

    public int hashCode()
    {
        // Arrays.hashCode folds the three field hashes as ((31+h0)*31+h1)*31+h2, so the hash
        // depends on exactly the fields equals compares.
        return Arrays.hashCode(new int[] {JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.sContent)});
    }

    public void readFrom(JceInputStream stream)
    {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = ((UserId)stream.read(cache_tId, 0, false));
        // The current iType is passed as the fallback, so a missing optional tag 1 leaves the
        // field unchanged.
        this.iType = stream.read(this.iType, 1, false);
        this.sContent = stream.readString(2, false);
    }

    public void writeTo(JceOutputStream stream)
    {
        // A null object field is skipped, so the reader finds that tag absent; the int at tag 1 is
        // always written.
        if (this.tId != null) {
            stream.write(this.tId, 0);
        }
        stream.write(this.iType, 1);
        if (this.sContent != null) {
            stream.write(this.sContent, 2);
        }
    }
}
