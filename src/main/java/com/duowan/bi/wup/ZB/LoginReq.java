/*
 * Carries a login request as a JCE struct: a UserId struct under tag 0, a channel id string under
 * tag 1, a user id string under tag 2 and an int login type under tag 3. writeTo emits the fields
 * in tag order and readFrom reads the same tags back, each as optional, so the tag numbers in the
 * two methods must stay in step. equals and hashCode cover the same four fields, so equal requests
 * hash alike.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class LoginReq extends JceStruct implements Cloneable
{

    public LoginReq()
    {
        tId = null;
        sChannelId = "";
        sUserId = "";
        iLoginType = 0;
    }

    public String className()
    {
        return "ZB.LoginReq";
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the same UserId instance as this
     * request.
     */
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
        return "com.duowan.bi.wup.ZB.LoginReq";
    }

    /**
     * The fields are reset to the defaults and then overwritten, so null arguments stay null
     * instead of falling back to "".
     */
    public LoginReq(UserId id, String channelId, String userId, int loginType)
    {
        tId = null;
        sChannelId = "";
        sUserId = "";
        iLoginType = 0;
        tId = id;
        sChannelId = channelId;
        sUserId = userId;
        iLoginType = loginType;
    }

    public void display(StringBuilder stringbuilder, int i)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(tId, "tId");
        jcedisplayer.display(sChannelId, "sChannelId");
        jcedisplayer.display(sUserId, "sUserId");
        jcedisplayer.display(iLoginType, "iLoginType");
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
            LoginReq loginreq = (LoginReq)obj;
            return JceUtil.equals(tId, loginreq.tId) && JceUtil.equals(sChannelId, loginreq.sChannelId) && JceUtil.equals(sUserId, loginreq.sUserId) && JceUtil.equals(iLoginType, loginreq.iLoginType);
        }
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] {
            JceUtil.hashCode(tId), JceUtil.hashCode(sChannelId), JceUtil.hashCode(sUserId), JceUtil.hashCode(iLoginType)
        });
    }

    /**
     * cache_tId is a static sample of the nested type, built on the first read and shared by all
     * instances. The int read passes the current iLoginType as the value to use when tag 3 is
     * absent.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        if(cache_tId == null)
            cache_tId = new UserId();
        tId = (UserId)jceinputstream.read(cache_tId, 0, false);
        sChannelId = jceinputstream.readString(1, false);
        sUserId = jceinputstream.readString(2, false);
        iLoginType = jceinputstream.read(iLoginType, 3, false);
    }

    /**
     * Null references leave their tag out. iLoginType is a primitive and is always written, so a
     * default request still sends tag 3 with value 0.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        if(tId != null)
            jceoutputstream.write(tId, 0);
        if(sChannelId != null)
            jceoutputstream.write(sChannelId, 1);
        if(sUserId != null)
            jceoutputstream.write(sUserId, 2);
        jceoutputstream.write(iLoginType, 3);
    }

    static UserId cache_tId;
    public UserId tId;
    public String sChannelId;
    public String sUserId;
    public int iLoginType;
}
