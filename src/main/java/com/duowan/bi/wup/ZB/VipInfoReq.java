/*
 * Wraps one optional user id struct as a JCE request on tag 0, writing it only when set and
 * comparing, hashing and printing by that single field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VipInfoReq
    extends JceStruct
    implements Cloneable
{

    public VipInfoReq()
    {
        tId = null;
    }

    /**
     * The null default is set first and then replaced by the argument, so passing null gives the
     * same state as the no-arg constructor.
     */
    public VipInfoReq(UserId userId)
    {
        tId = null;
        tId = userId;
    }

    public String className()
    {
        return "ZB.VipInfoReq";
    }

    public Object clone()
    {
        Object obj = null;
        try
        {
            obj = super.clone();
        }
        catch(CloneNotSupportedException clonenotsupportedexception) { }
        return obj;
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
        if(null == obj)
            return false;
        if(getClass() != obj.getClass())
        {
            return false;
        } else
        {
            VipInfoReq vipinforeq = (VipInfoReq)obj;
            return JceUtil.equals(tId, vipinforeq.tId);
        }
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.VipInfoReq";
    }

    public int hashCode()
    {
        int hashes[] = new int[1];
        hashes[0] = JceUtil.hashCode(tId);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        // The static template is created on the first read and reused by all later reads of any
        // instance, to tell the stream the type decoded at tag 0.
        if(cache_tId == null)
            cache_tId = new UserId();
        tId = (UserId)jceinputstream.read(cache_tId, 0, false);
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        // When tId is null nothing is written, so the encoded struct is empty and a later readFrom
        // finds no tag 0.
        if(tId != null)
            jceoutputstream.write(tId, 0);
    }

    static UserId cache_tId;
    public UserId tId;
}
