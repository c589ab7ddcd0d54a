/*
 * A twelve-field JCE struct of strings, ints and one long, with tags 0 to 11 in declaration order.
 * readFrom reads every tag as optional. writeTo writes all primitives but only non-null strings,
 * so a string left null is absent on the wire. display, equals and hashCode walk the same twelve
 * fields. A field added later must be added to all five methods, with a fresh tag, to keep them
 * matching.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SplashRsp extends JceStruct implements Cloneable
{
    public String sPicUrl;
    public String sLink;
    public int iBeginTime;
    public int iEndTime;
    public String sMd5;
    public int iShowTime;
    public long lAdId;
    public String sExternAdId;
    public int iType;
    public int iUrlOperType;
    public String sPkgName;
    public String sAppName;

    /**
     * Strings start empty rather than null, so a default instance writes all twelve tags.
     */
    public SplashRsp()
    {
        this.sPicUrl = "";
        this.sLink = "";
        this.iBeginTime = 0;
        this.iEndTime = 0;
        this.sMd5 = "";
        this.iShowTime = 0;
        this.lAdId = 0L;
        this.sExternAdId = "";
        this.iType = 0;
        this.iUrlOperType = 0;
        this.sPkgName = "";
        this.sAppName = "";
    }

    /**
     * Appends each field under its name in tag order, at the nesting level the caller passes.
     */
    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.sPicUrl, "sPicUrl");
        displayer.display(this.sLink, "sLink");
        displayer.display(this.iBeginTime, "iBeginTime");
        displayer.display(this.iEndTime, "iEndTime");
        displayer.display(this.sMd5, "sMd5");
        displayer.display(this.iShowTime, "iShowTime");
        displayer.display(this.lAdId, "lAdId");
        displayer.display(this.sExternAdId, "sExternAdId");
        displayer.display(this.iType, "iType");
        displayer.display(this.iUrlOperType, "iUrlOperType");
        displayer.display(this.sPkgName, "sPkgName");
        displayer.display(this.sAppName, "sAppName");
    }

    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if ((other == null) || (getClass() != other.getClass()))
            return false;
        SplashRsp that = (SplashRsp)other;
        // Stops at the first differing field; the order of the checks has no effect on the result.
        return (JceUtil.equals(this.sPicUrl, that.sPicUrl)) && (JceUtil.equals(this.sLink, that.sLink)) && (JceUtil.equals(this.iBeginTime, that.iBeginTime)) && (JceUtil.equals(this.iEndTime, that.iEndTime)) && (JceUtil.equals(this.sMd5, that.sMd5)) && (JceUtil.equals(this.iShowTime, that.iShowTime)) && (JceUtil.equals(this.lAdId, that.lAdId)) && (JceUtil.equals(this.sExternAdId, that.sExternAdId)) && (JceUtil.equals(this.iType, that.iType)) && (JceUtil.equals(this.iUrlOperType, that.iUrlOperType)) && (JceUtil.equals(this.sPkgName, that.sPkgName)) && (JceUtil.equals(this.sAppName, that.sAppName));
    }

    public int hashCode()
    {
        // The array size must equal the field count; each slot's index matches that field's tag.
        int[] hashes = new int[12];
        hashes[0] = JceUtil.hashCode(this.sPicUrl);
        hashes[1] = JceUtil.hashCode(this.sLink);
        hashes[2] = JceUtil.hashCode(this.iBeginTime);
        hashes[3] = JceUtil.hashCode(this.iEndTime);
        hashes[4] = JceUtil.hashCode(this.sMd5);
        hashes[5] = JceUtil.hashCode(this.iShowTime);
        hashes[6] = JceUtil.hashCode(this.lAdId);
        hashes[7] = JceUtil.hashCode(this.sExternAdId);
        hashes[8] = JceUtil.hashCode(this.iType);
        hashes[9] = JceUtil.hashCode(this.iUrlOperType);
        hashes[10] = JceUtil.hashCode(this.sPkgName);
        hashes[11] = JceUtil.hashCode(this.sAppName);
        // Arrays.hashCode folds the slots in order as r = 31*r + h, starting from r = 1, so every
        // field contributes to the result.
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream input)
    {
        // readString takes no fallback argument, unlike the int reads that pass the current value,
        // so each string is overwritten by whatever the stream returns for its tag.
        this.sPicUrl = input.readString(0, false);
        this.sLink = input.readString(1, false);
        this.iBeginTime = input.read(this.iBeginTime, 2, false);
        this.iEndTime = input.read(this.iEndTime, 3, false);
        this.sMd5 = input.readString(4, false);
        this.iShowTime = input.read(this.iShowTime, 5, false);
        // lAdId is the only 64-bit field; it uses the long overload and passes its current value
        // as the fallback.
        this.lAdId = input.read(this.lAdId, 6, false);
        this.sExternAdId = input.readString(7, false);
        this.iType = input.read(this.iType, 8, false);
        this.iUrlOperType = input.read(this.iUrlOperType, 9, false);
        this.sPkgName = input.readString(10, false);
        this.sAppName = input.readString(11, false);
    }

    public void writeTo(JceOutputStream output)
    {
        if (this.sPicUrl != null)
            output.write(this.sPicUrl, 0);
        if (this.sLink != null)
            output.write(this.sLink, 1);
        // The ints and the long are written even when zero, so a reader always finds tags 2, 3, 5,
        // 6, 8 and 9.
        output.write(this.iBeginTime, 2);
        output.write(this.iEndTime, 3);
        if (this.sMd5 != null)
            output.write(this.sMd5, 4);
        output.write(this.iShowTime, 5);
        output.write(this.lAdId, 6);
        if (this.sExternAdId != null)
            output.write(this.sExternAdId, 7);
        output.write(this.iType, 8);
        output.write(this.iUrlOperType, 9);
        if (this.sPkgName != null)
            output.write(this.sPkgName, 10);
        if (this.sAppName != null)
            output.write(this.sAppName, 11);
    }

    /**
     * Stores the arguments as given, nulls included; null strings then drop out in writeTo.
     */
    public SplashRsp(String sPicUrl, String sLink, int iBeginTime, int iEndTime, String sMd5, int iShowTime, long lAdId, String sExternAdId, int iType, int iUrlOperType, String sPkgName, String sAppName)
    {
        this.sPicUrl = sPicUrl;
        this.sLink = sLink;
        this.iBeginTime = iBeginTime;
        this.iEndTime = iEndTime;
        this.sMd5 = sMd5;
        this.iShowTime = iShowTime;
        this.lAdId = lAdId;
        this.sExternAdId = sExternAdId;
        this.iType = iType;
        this.iUrlOperType = iUrlOperType;
        this.sPkgName = sPkgName;
        this.sAppName = sAppName;
    }

    /**
     * Short name made of the package's last segment and the class name; fullClassName returns the
     * whole Java path.
     */
    public String className()
    {
        return "ZB.SplashRsp";
    }

    /**
     * Shallow copy; with only strings and primitives, the copy's fields can be reassigned without
     * touching the original.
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
        return "com.duowan.bi.wup.ZB.SplashRsp";
    }
}
