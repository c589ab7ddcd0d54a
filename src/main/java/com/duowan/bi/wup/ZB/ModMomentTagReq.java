/*
 * Carries a long moment id under tag 0 and a list of tag strings under tag 1 as a JCE struct for a
 * moment tag change request. writeTo always writes the id and writes the list only when it is
 * non-null. readFrom reads both tags as optional. equals and hashCode compare the id and the list.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ModMomentTagReq extends JceStruct implements Cloneable
{

    public ModMomentTagReq()
    {
        lMomId = 0L;
        vTag = null;
    }

    public String className()
    {
        return "ZB.ModMomentTagReq";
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
        return "com.duowan.bi.wup.ZB.ModMomentTagReq";
    }

    /**
     * The list is kept by reference, so the caller's later edits show up in this request.
     */
    public ModMomentTagReq(long momId, ArrayList<String> tags)
    {
        lMomId = 0L;
        vTag = null;
        lMomId = momId;
        vTag = tags;
    }

    public void display(StringBuilder stringbuilder, int i)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(lMomId, "lMomId");
        jcedisplayer.display(vTag, "vTag");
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
            ModMomentTagReq modmomenttagreq = (ModMomentTagReq)obj;
            return JceUtil.equals(lMomId, modmomenttagreq.lMomId) && JceUtil.equals(vTag, modmomenttagreq.vTag);
        }
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] {
            JceUtil.hashCode(lMomId), JceUtil.hashCode(vTag)
        });
    }

    /**
     * The current lMomId is passed as the value to use when tag 0 is absent. cache_vTag holds one
     * empty string as a sample that tells the stream to decode tag 1 as a list of strings, and it
     * is shared by all instances.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        lMomId = jceinputstream.read(lMomId, 0, false);
        if(cache_vTag == null)
        {
            cache_vTag = new ArrayList<String>();
            cache_vTag.add("");
        }
        vTag = (ArrayList)jceinputstream.read(cache_vTag, 1, false);
    }

    /**
     * lMomId is a primitive, so a default request still writes 0 under tag 0. With vTag null, that
     * is its only field.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(lMomId, 0);
        if(vTag != null)
            jceoutputstream.write(vTag, 1);
    }

    public long lMomId;
    static ArrayList<String> cache_vTag;
    public ArrayList<String> vTag;
}
