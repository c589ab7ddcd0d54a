/*
 * Carries a material tag string under tag 0 and a list of moment tag strings under tag 1 as a JCE
 * struct. writeTo writes each field only when it is non-null. readFrom reads both tags as optional
 * into the same fields. equals and hashCode compare the string and the list through JceUtil.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ModMaterialTag2MomentTagReq extends JceStruct implements Cloneable
{

    public ModMaterialTag2MomentTagReq()
    {
        sMaterialTag = "";
        vMomTag = null;
    }

    public String className()
    {
        return "ZB.ModMaterialTag2MomentTagReq";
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
        return "com.duowan.bi.wup.ZB.ModMaterialTag2MomentTagReq";
    }

    /**
     * The list argument is stored by reference, not copied. Later changes made by the caller
     * appear in this request and in what writeTo sends.
     */
    public ModMaterialTag2MomentTagReq(String materialTag, ArrayList<String> momentTags)
    {
        sMaterialTag = "";
        vMomTag = null;
        sMaterialTag = materialTag;
        vMomTag = momentTags;
    }

    public void display(StringBuilder stringbuilder, int i)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(sMaterialTag, "sMaterialTag");
        jcedisplayer.display(vMomTag, "vMomTag");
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
            ModMaterialTag2MomentTagReq modmaterialtag2momenttagreq = (ModMaterialTag2MomentTagReq)obj;
            return JceUtil.equals(sMaterialTag, modmaterialtag2momenttagreq.sMaterialTag) && JceUtil.equals(vMomTag, modmaterialtag2momenttagreq.vMomTag);
        }
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] {
            JceUtil.hashCode(sMaterialTag), JceUtil.hashCode(vMomTag)
        });
    }

    /**
     * cache_vMomTag is a static list built once with a single empty string. That element gives the
     * stream a sample of the element type, so tag 1 is decoded as a list of strings. The sample is
     * shared by all instances, and the result is cast to the raw ArrayList type.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        sMaterialTag = jceinputstream.readString(0, false);
        if(cache_vMomTag == null)
        {
            cache_vMomTag = new ArrayList<String>();
            cache_vMomTag.add("");
        }
        vMomTag = (ArrayList)jceinputstream.read(cache_vMomTag, 1, false);
    }

    /**
     * vMomTag defaults to null, so a default instance writes only tag 0, holding an empty string.
     * An empty but non-null list is still written under tag 1.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        if(sMaterialTag != null)
            jceoutputstream.write(sMaterialTag, 0);
        if(vMomTag != null)
            jceoutputstream.write(vMomTag, 1);
    }

    public String sMaterialTag;
    static ArrayList<String> cache_vMomTag;
    public ArrayList<String> vMomTag;
}
