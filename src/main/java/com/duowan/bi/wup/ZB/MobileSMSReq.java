/*
 * Carries a UserId struct under tag 0 and a phone number string under tag 1 as a JCE struct for an
 * SMS request. writeTo emits each field only when it is non-null. readFrom reads both tags as
 * optional, in the same order. equals and hashCode use the same two fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MobileSMSReq extends JceStruct implements Cloneable
{

    public MobileSMSReq()
    {
        tId = null;
        sPhone = "";
    }

    public String className()
    {
        return "ZB.MobileSMSReq";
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
        return "com.duowan.bi.wup.ZB.MobileSMSReq";
    }

    /**
     * The defaults are set and then replaced, so a null phone stays null and tag 1 is left out of
     * the output.
     */
    public MobileSMSReq(UserId userid, String phone)
    {
        tId = null;
        sPhone = "";
        tId = userid;
        sPhone = phone;
    }

    public void display(StringBuilder stringbuilder, int i)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(tId, "tId");
        jcedisplayer.display(sPhone, "sPhone");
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
            MobileSMSReq mobilesmsreq = (MobileSMSReq)obj;
            return JceUtil.equals(tId, mobilesmsreq.tId) && JceUtil.equals(sPhone, mobilesmsreq.sPhone);
        }
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] {
            JceUtil.hashCode(tId), JceUtil.hashCode(sPhone)
        });
    }

    /**
     * cache_tId is a static sample of the nested type, shared by all instances and built only on
     * the first read. tId is decoded before sPhone, following the tag order.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        if(cache_tId == null)
            cache_tId = new UserId();
        tId = (UserId)jceinputstream.read(cache_tId, 0, false);
        sPhone = jceinputstream.readString(1, false);
    }

    /**
     * The default constructor leaves tId null and sets sPhone to "", so a default instance writes
     * only tag 1, holding an empty string.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        if(tId != null)
            jceoutputstream.write(tId, 0);
        if(sPhone != null)
            jceoutputstream.write(sPhone, 1);
    }

    static UserId cache_tId;
    public UserId tId;
    public String sPhone;
}
