/*
 * Pairs a UserId at tag 0 with a string at tag 1 as a JCE struct. writeTo omits either field when
 * null, and readFrom decodes both as optional tags, using the static cache_tId as the type
 * template for the nested struct.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SplashReq extends JceStruct implements Cloneable
{
    /**
     * Created once on the first readFrom call and shared by all instances.
     */
    static UserId cache_tId;
    public UserId tId;
    public String sMd5;

    public SplashReq()
    {
        this.tId = null;
        // The empty-string default means a new instance writes tag 1, unlike tId, which starts
        // null and is omitted.
        this.sMd5 = "";
    }

    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tId, "tId");
        displayer.display(this.sMd5, "sMd5");
    }

    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if ((other == null) || (getClass() != other.getClass()))
            return false;
        SplashReq that = (SplashReq)other;
        return (JceUtil.equals(this.tId, that.tId)) && (JceUtil.equals(this.sMd5, that.sMd5));
    }

    public int hashCode()
    {
        int[] hashes = new int[2];
        hashes[0] = JceUtil.hashCode(this.tId);
        hashes[1] = JceUtil.hashCode(this.sMd5);
        // Arrays.hashCode over two elements gives 31*(31 + h0) + h1, so swapping the two field
        // hashes changes the result.
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream input)
    {
        if (cache_tId == null)
            cache_tId = new UserId();
        this.tId = ((UserId)input.read(cache_tId, 0, false));
        this.sMd5 = input.readString(1, false);
    }

    public void writeTo(JceOutputStream output)
    {
        if (this.tId != null)
            output.write(this.tId, 0);
        if (this.sMd5 != null)
            output.write(this.sMd5, 1);
    }

    public SplashReq(UserId tId, String sMd5)
    {
        this.tId = tId;
        this.sMd5 = sMd5;
    }

    public String className()
    {
        return "ZB.SplashReq";
    }

    /**
     * Shallow: the copy refers to the same UserId object as the original.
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
        return "com.duowan.bi.wup.ZB.SplashReq";
    }
}
