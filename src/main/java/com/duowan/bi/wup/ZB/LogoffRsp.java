/*
 * Carries a single message string under tag 0 as a JCE struct for a logoff reply. writeTo writes
 * the message only when it is non-null, and readFrom reads tag 0 as optional. equals and hashCode
 * depend on sMsg alone, so two replies with the same text are equal.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class LogoffRsp extends JceStruct implements Cloneable
{

    public LogoffRsp()
    {
        sMsg = "";
    }

    public String className()
    {
        return "ZB.LogoffRsp";
    }

    public Object clone()
    {
        Object obj = null;
        try
        {
            obj = super.clone();
        } catch(CloneNotSupportedException clonenotsupportedexception) { }
        return obj;
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.LogoffRsp";
    }

    /**
     * The "" default is replaced at once, so a null msg leaves sMsg null and writeTo then writes
     * nothing.
     */
    public LogoffRsp(String msg)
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
            LogoffRsp logoffrsp = (LogoffRsp)obj;
            return JceUtil.equals(sMsg, logoffrsp.sMsg);
        }
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] {
            JceUtil.hashCode(sMsg)
        });
    }

    /**
     * Tag 0 is read as optional, so a stream without it does not fail in this method.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        sMsg = jceinputstream.readString(0, false);
    }

    /**
     * The default constructor sets sMsg to "", so a freshly built reply still writes tag 0. Only
     * an explicit null skips the tag.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        if(sMsg != null)
            jceoutputstream.write(sMsg, 0);
    }

    public String sMsg;
}
