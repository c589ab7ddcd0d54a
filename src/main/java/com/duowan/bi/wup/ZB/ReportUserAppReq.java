/*
 * Holds a UserId and two strings as a JCE struct under tags 0, 1 and 2, and converts them to and
 * from the tagged stream. Each of the three fields is an object, so writeTo null-checks each and
 * any of them can be absent in the output. readFrom and writeTo must keep matching tags, and
 * equals, hashCode and display cover the same three fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ReportUserAppReq
        extends JceStruct
        implements Cloneable
{
    /**
     * Static UserId template shared by all instances, created the first time readFrom runs.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public String sChannelId = "";
    public String sAppInfo = "";

    public ReportUserAppReq() {}

    /**
     * Values are stored unchanged, so passing null replaces the empty-string defaults and makes
     * writeTo omit that tag.
     */
    public ReportUserAppReq(UserId tId, String sChannelId, String sAppInfo)
    {
        this.tId = tId;
        this.sChannelId = sChannelId;
        this.sAppInfo = sAppInfo;
    }

    public String className()
    {
        return "ZB.ReportUserAppReq";
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // The copy is shallow and shares the original's UserId.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex) {}
        return o;
    }

    public void display(StringBuilder builder, int indent)
    {
        JceDisplayer displayer = new JceDisplayer(builder, indent);
        displayer.display(this.tId, "tId");
        displayer.display(this.sChannelId, "sChannelId");
        displayer.display(this.sAppInfo, "sAppInfo");
    }

    public boolean equals(Object o)
    {
        boolean result = true;
        if (this == o) {
            return true;
        }
        // Exact class equality is required, so subclass instances never match.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        ReportUserAppReq req = (ReportUserAppReq)o;
        if (!JceUtil.equals(this.tId, req.tId)) {
            return false;
        }
        if (!JceUtil.equals(this.sChannelId, req.sChannelId)) {
            return false;
        }
        if (!JceUtil.equals(this.sAppInfo, req.sAppInfo)) {
            return false;
        }
        return result;
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.ReportUserAppReq";
    }

    public int hashCode()
    {
        // Combines three field hashes as ((31+h0)*31+h1)*31+h2; for 1, 2 and 3 that is 30817.
        return Arrays.hashCode(new int[] {JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sChannelId), JceUtil.hashCode(this.sAppInfo)});
    }

    public void readFrom(JceInputStream stream)
    {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = ((UserId)stream.read(cache_tId, 0, false));
        // readString takes no fallback argument, so both strings are replaced by what the stream
        // returns even when a tag is missing, unlike int reads that keep the old value.
        this.sChannelId = stream.readString(1, false);
        this.sAppInfo = stream.readString(2, false);
    }

    public void writeTo(JceOutputStream stream)
    {
        // Each object field is written only when non-null, so the output can hold anywhere from
        // zero to three tags.
        if (this.tId != null) {
            stream.write(this.tId, 0);
        }
        if (this.sChannelId != null) {
            stream.write(this.sChannelId, 1);
        }
        if (this.sAppInfo != null) {
            stream.write(this.sAppInfo, 2);
        }
    }
}
