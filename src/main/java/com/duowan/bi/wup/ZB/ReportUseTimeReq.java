/*
 * Carries a UserId and seven ints as a JCE struct, writing and reading them under tags 0 to 7 in
 * declaration order. readFrom and writeTo must assign the same tag to each field, since the peer
 * decodes by tag, not position. equals stops at the first differing field in that same order, and
 * hashCode folds the eight field hashes together, so both must change whenever a field is added or
 * removed. Only tId can be absent from the stream, as it is the only field writeTo guards with a
 * null check.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportUseTimeReq
        extends JceStruct
        implements Cloneable
{
    /**
     * Single static UserId template for all instances, created lazily by readFrom and used to
     * decode tag 0.
     */
    static UserId cache_tId;
    public UserId tId = null;
    /**
     * The seven int fields take tags 1 to 7 in this order and all default to zero.
     */
    public int iBeginTime = 0;
    public int iToolTime = 0;
    public int iSocialTime = 0;
    public int iNewsTime = 0;
    public int iDoutuTime = 0;
    public int iSelfTime = 0;
    public int iEndTime = 0;

    public ReportUseTimeReq() {}

    /**
     * Parameters follow tag order, and with seven adjacent ints a swapped argument still compiles,
     * so callers must match the positions exactly.
     */
    public ReportUseTimeReq(UserId tId, int iBeginTime, int iToolTime, int iSocialTime, int iNewsTime, int iDoutuTime, int iSelfTime, int iEndTime)
    {
        this.tId = tId;
        this.iBeginTime = iBeginTime;
        this.iToolTime = iToolTime;
        this.iSocialTime = iSocialTime;
        this.iNewsTime = iNewsTime;
        this.iDoutuTime = iDoutuTime;
        this.iSelfTime = iSelfTime;
        this.iEndTime = iEndTime;
    }

    public String className()
    {
        return "ZB.ReportUseTimeReq";
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // A shallow copy: the ints are copied by value, but the UserId object is shared.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex) {}
        return o;
    }

    public void display(StringBuilder builder, int indent)
    {
        JceDisplayer displayer = new JceDisplayer(builder, indent);
        displayer.display(this.tId, "tId");
        displayer.display(this.iBeginTime, "iBeginTime");
        displayer.display(this.iToolTime, "iToolTime");
        displayer.display(this.iSocialTime, "iSocialTime");
        displayer.display(this.iNewsTime, "iNewsTime");
        displayer.display(this.iDoutuTime, "iDoutuTime");
        displayer.display(this.iSelfTime, "iSelfTime");
        displayer.display(this.iEndTime, "iEndTime");
    }

    public boolean equals(Object o)
    {
        boolean result = true;
        if (this == o) {
            return true;
        }
        // Any other class, subclasses included, and null return false before the field checks.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        ReportUseTimeReq req = (ReportUseTimeReq)o;
        // Checks run in tag order and return false at the first mismatch, so the last line is
        // reached only when all eight fields agree.
        if (!JceUtil.equals(this.tId, req.tId)) {
            return false;
        }
        if (!JceUtil.equals(this.iBeginTime, req.iBeginTime)) {
            return false;
        }
        if (!JceUtil.equals(this.iToolTime, req.iToolTime)) {
            return false;
        }
        if (!JceUtil.equals(this.iSocialTime, req.iSocialTime)) {
            return false;
        }
        if (!JceUtil.equals(this.iNewsTime, req.iNewsTime)) {
            return false;
        }
        if (!JceUtil.equals(this.iDoutuTime, req.iDoutuTime)) {
            return false;
        }
        if (!JceUtil.equals(this.iSelfTime, req.iSelfTime)) {
            return false;
        }
        if (!JceUtil.equals(this.iEndTime, req.iEndTime)) {
            return false;
        }
        return result;
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.ReportUseTimeReq";
    }

    public int hashCode()
    {
        // Arrays.hashCode starts at 1 and for each field hash h computes result*31 + h, here
        // across eight values; for two values 2 and 3 the result would be (31+2)*31+3 = 1026.
        return Arrays.hashCode(new int[] {JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iBeginTime), JceUtil.hashCode(this.iToolTime), JceUtil.hashCode(this.iSocialTime), JceUtil.hashCode(this.iNewsTime), JceUtil.hashCode(this.iDoutuTime), JceUtil.hashCode(this.iSelfTime), JceUtil.hashCode(this.iEndTime)});
    }

    public void readFrom(JceInputStream stream)
    {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = ((UserId)stream.read(cache_tId, 0, false));
        // Every int read passes its current value as the fallback, so an optional tag missing from
        // the stream keeps the field's previous value rather than resetting it to zero.
        this.iBeginTime = stream.read(this.iBeginTime, 1, false);
        this.iToolTime = stream.read(this.iToolTime, 2, false);
        this.iSocialTime = stream.read(this.iSocialTime, 3, false);
        this.iNewsTime = stream.read(this.iNewsTime, 4, false);
        this.iDoutuTime = stream.read(this.iDoutuTime, 5, false);
        this.iSelfTime = stream.read(this.iSelfTime, 6, false);
        this.iEndTime = stream.read(this.iEndTime, 7, false);
    }

    public void writeTo(JceOutputStream stream)
    {
        // tId is written only when non-null; the seven ints are always written, even when zero.
        if (this.tId != null) {
            stream.write(this.tId, 0);
        }
        stream.write(this.iBeginTime, 1);
        stream.write(this.iToolTime, 2);
        stream.write(this.iSocialTime, 3);
        stream.write(this.iNewsTime, 4);
        stream.write(this.iDoutuTime, 5);
        stream.write(this.iSelfTime, 6);
        stream.write(this.iEndTime, 7);
    }
}
