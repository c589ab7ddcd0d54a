/*
 * Pairs an optional user id struct with a code string as a JCE request on tags 0 and 1. writeTo
 * skips either field when it is null, and readFrom decodes the id through a shared static
 * template.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class WeChatTokenReq
    extends JceStruct
    implements Cloneable
{

    public WeChatTokenReq()
    {
        tId = null;
        sCode = "";
    }

    /**
     * Defaults are assigned before the arguments, so a null code passed in overrides the
     * empty-string default and is then skipped by writeTo.
     */
    public WeChatTokenReq(UserId userId, String code)
    {
        tId = null;
        sCode = "";
        tId = userId;
        sCode = code;
    }

    public String className()
    {
        return "ZB.WeChatTokenReq";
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
        jcedisplayer.display(sCode, "sCode");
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
            WeChatTokenReq wechattokenreq = (WeChatTokenReq)obj;
            return JceUtil.equals(tId, wechattokenreq.tId) && JceUtil.equals(sCode, wechattokenreq.sCode);
        }
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.WeChatTokenReq";
    }

    public int hashCode()
    {
        // The hashes of the two fields are folded in tag order by Arrays.hashCode, and they are
        // the same pair that equals compares.
        int hashes[] = new int[2];
        hashes[0] = JceUtil.hashCode(tId);
        hashes[1] = JceUtil.hashCode(sCode);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        // The template is created on the first read and shared by every instance; it tells the
        // stream which struct type tag 0 holds.
        if(cache_tId == null)
            cache_tId = new UserId();
        tId = (UserId)jceinputstream.read(cache_tId, 0, false);
        sCode = jceinputstream.readString(1, false);
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        if(tId != null)
            jceoutputstream.write(tId, 0);
        if(sCode != null)
            jceoutputstream.write(sCode, 1);
    }

    static UserId cache_tId;
    public UserId tId;
    public String sCode;
}
