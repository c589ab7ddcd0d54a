/*
 * Holds a single message string under tag 0 as a JCE struct for an SMS reply. writeTo skips the
 * tag when the string is null, readFrom accepts its absence, and equals and hashCode compare only
 * sMsg.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MobileSMSRsp extends JceStruct implements Cloneable
{

    public MobileSMSRsp()
    {
        sMsg = "";
    }

    public String className()
    {
        return "ZB.MobileSMSRsp";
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
        return "com.duowan.bi.wup.ZB.MobileSMSRsp";
    }

    /**
     * The "" default is replaced at once, so a null msg leaves sMsg null.
     */
    public MobileSMSRsp(String msg)
    {
        sMsg = "";
        sMsg = msg;
    }

    public void display(StringBuilder stringbuilder, int i)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(sMsg, "sMsg");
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
            MobileSMSRsp mobilesmsrsp = (MobileSMSRsp)obj;
            return JceUtil.equals(sMsg, mobilesmsrsp.sMsg);
        }
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] {
            JceUtil.hashCode(sMsg)
        });
    }

    /**
     * Tag 0 is optional here, so decoding a stream that lacks it does not fail in this method.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        sMsg = jceinputstream.readString(0, false);
    }

    /**
     * A default instance has sMsg set to "" and so still writes tag 0. Only an explicit null skips
     * it.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        if(sMsg != null)
            jceoutputstream.write(sMsg, 0);
    }

    public String sMsg;
}
