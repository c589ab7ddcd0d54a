/*
 * Holds a login reply as a JCE struct: a UserProfile struct under tag 0, an int state under tag 1
 * and a message string under tag 2. writeTo and readFrom use the same tag numbers. writeTo leaves
 * out null references, and readFrom treats every tag as optional. equals and hashCode compare the
 * same three fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class LoginRsp extends JceStruct implements Cloneable
{

    public LoginRsp()
    {
        tProfile = null;
        iState = 0;
        sMsg = "";
    }

    public String className()
    {
        return "ZB.LoginRsp";
    }

    /**
     * The copy is shallow, so it shares the same UserProfile object as this reply.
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
        return "com.duowan.bi.wup.ZB.LoginRsp";
    }

    /**
     * The arguments replace the defaults that were just set. Passing null for msg leaves sMsg
     * null, and writeTo then omits tag 2.
     */
    public LoginRsp(UserProfile userprofile, int state, String msg)
    {
        tProfile = null;
        iState = 0;
        sMsg = "";
        tProfile = userprofile;
        iState = state;
        sMsg = msg;
    }

    public void display(StringBuilder stringbuilder, int i)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(tProfile, "tProfile");
        jcedisplayer.display(iState, "iState");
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
            LoginRsp loginrsp = (LoginRsp)obj;
            return JceUtil.equals(tProfile, loginrsp.tProfile) && JceUtil.equals(iState, loginrsp.iState) && JceUtil.equals(sMsg, loginrsp.sMsg);
        }
    }

    public int hashCode()
    {
        return Arrays.hashCode(new int[] {
            JceUtil.hashCode(tProfile), JceUtil.hashCode(iState), JceUtil.hashCode(sMsg)
        });
    }

    /**
     * cache_tProfile is created once, shared by all instances, and used as the sample type for
     * decoding tag 0. The read of iState passes its current value to use when tag 1 is missing.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        if(cache_tProfile == null)
            cache_tProfile = new UserProfile();
        tProfile = (UserProfile)jceinputstream.read(cache_tProfile, 0, false);
        iState = jceinputstream.read(iState, 1, false);
        sMsg = jceinputstream.readString(2, false);
    }

    /**
     * iState is written every time, even when it is 0. tProfile and sMsg are written only when
     * they are non-null.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        if(tProfile != null)
            jceoutputstream.write(tProfile, 0);
        jceoutputstream.write(iState, 1);
        if(sMsg != null)
            jceoutputstream.write(sMsg, 2);
    }

    static UserProfile cache_tProfile;
    public UserProfile tProfile;
    public int iState;
    public String sMsg;
}
