/*
 * Carries a UserId, two ints and a string as a JCE struct, encoded under tags 0 to 3 in
 * declaration order. readFrom and writeTo must agree on each tag, and the peer on the other side
 * decodes by these numbers, so adding a field means taking the next free tag rather than reusing
 * one. equals, hashCode and display cover the same four fields, which keeps equal objects hashing
 * alike.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportShareAndSaveReq
        extends JceStruct
        implements Cloneable
{
    /**
     * One static UserId template for all instances, created lazily by readFrom and given to the
     * stream so it can decode tag 0.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public int iBehavior = 0;
    public String sMaterialId = "";
    public int iFlag = 0;

    public ReportShareAndSaveReq() {}

    /**
     * Arguments are stored as passed, with no null checks; a null sMaterialId is later omitted by
     * writeTo.
     */
    public ReportShareAndSaveReq(UserId tId, int iBehavior, String sMaterialId, int iFlag)
    {
        this.tId = tId;
        this.iBehavior = iBehavior;
        this.sMaterialId = sMaterialId;
        this.iFlag = iFlag;
    }

    public String className()
    {
        return "ZB.ReportShareAndSaveReq";
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // The copy is shallow: both objects point at the same UserId.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex) {}
        return o;
    }

    public void display(StringBuilder builder, int indent)
    {
        JceDisplayer displayer = new JceDisplayer(builder, indent);
        displayer.display(this.tId, "tId");
        displayer.display(this.iBehavior, "iBehavior");
        displayer.display(this.sMaterialId, "sMaterialId");
        displayer.display(this.iFlag, "iFlag");
    }

    public boolean equals(Object o)
    {
        boolean result = true;
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals
        // this type.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        ReportShareAndSaveReq req = (ReportShareAndSaveReq)o;
        // Fields are compared in tag order and the first mismatch returns false.
        if (!JceUtil.equals(this.tId, req.tId)) {
            return false;
        }
        if (!JceUtil.equals(this.iBehavior, req.iBehavior)) {
            return false;
        }
        if (!JceUtil.equals(this.sMaterialId, req.sMaterialId)) {
            return false;
        }
        if (!JceUtil.equals(this.iFlag, req.iFlag)) {
            return false;
        }
        return result;
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.ReportShareAndSaveReq";
    }

    public int hashCode()
    {
        // With field hashes h0 to h3 the result is (((31+h0)*31+h1)*31+h2)*31+h3; for example 1,
        // 0, 0, 0 gives 30784.
        return Arrays.hashCode(new int[] {JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iBehavior), JceUtil.hashCode(this.sMaterialId), JceUtil.hashCode(this.iFlag)});
    }

    public void readFrom(JceInputStream stream)
    {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = ((UserId)stream.read(cache_tId, 0, false));
        // Each int read passes its current value as the fallback, so an absent optional tag keeps
        // what the field already held.
        this.iBehavior = stream.read(this.iBehavior, 1, false);
        // readString takes no fallback, so sMaterialId is replaced by whatever the stream returns
        // even when tag 2 is missing.
        this.sMaterialId = stream.readString(2, false);
        this.iFlag = stream.read(this.iFlag, 3, false);
    }

    public void writeTo(JceOutputStream stream)
    {
        // Null object fields are left out of the stream; both ints are always written.
        if (this.tId != null) {
            stream.write(this.tId, 0);
        }
        stream.write(this.iBehavior, 1);
        if (this.sMaterialId != null) {
            stream.write(this.sMaterialId, 2);
        }
        stream.write(this.iFlag, 3);
    }
}
