/*
 * Wraps a single UserId struct under tag 0 as a JCE struct for a logoff request. writeTo encodes
 * it and readFrom decodes it. A null tId produces no fields at all, and readFrom accepts a stream
 * that lacks tag 0. equals and hashCode both depend only on tId.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class LogoffReq extends JceStruct implements Cloneable
{

    public LogoffReq()
    {
        tId = null;
    }

    public String className()
    {
        return "ZB.LogoffReq";
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        } catch(CloneNotSupportedException cloneNotSupportedException) { }
        return o;
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.LogoffReq";
    }

    /**
     * The argument replaces the null default, so passing null leaves the request empty when it is
     * written.
     */
    public LogoffReq(UserId userid)
    {
        tId = null;
        tId = userid;
    }

    public void display(StringBuilder stringbuilder, int i)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(tId, "tId");
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(null == obj || getClass() != obj.getClass())
        {
            return false;
        } else
        {
            LogoffReq logoffreq = (LogoffReq)obj;
            return JceUtil.equals(tId, logoffreq.tId);
        }
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] {
            JceUtil.hashCode(tId)
        });
    }

    /**
     * The static cache_tId is created on the first read and shared by all instances. It tells the
     * stream which struct type to decode for tag 0.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        if(cache_tId == null)
            cache_tId = new UserId();
        tId = (UserId)jceinputstream.read(cache_tId, 0, false);
    }

    /**
     * A null tId means nothing is written for this struct.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        if(tId != null)
            jceoutputstream.write(tId, 0);
    }

    static UserId cache_tId;
    public UserId tId;
}
