/*
 * Wraps a single UserId in a JCE struct under tag 0. writeTo omits the tag when tUserId is null,
 * and readFrom reads it back as optional. The read uses a static UserId that is created on the
 * first decode and shared by all instances.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VerifyLoginTokenReq extends JceStruct implements Cloneable
{
    public UserId tUserId = null;

    public VerifyLoginTokenReq()
    {

    }

    public VerifyLoginTokenReq(UserId tUserId)
    {
        this.tUserId = tUserId;
    }

    public String className()
    {
        return "ZB.VerifyLoginTokenReq";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.VerifyLoginTokenReq";
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != tUserId)
        {
            _os.write(tUserId, 0);
        }
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tUserId, "tUserId");
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VerifyLoginTokenReq t = (VerifyLoginTokenReq) o;

        // Only tUserId takes part, so two requests with equal ids are equal and, because hashCode
        // covers the same field, also hash the same.
        return (JceUtil.equals(this.tUserId, t.tUserId))
         ;
    }

    public Object clone()
    {
        Object o = null;
        try {
            // The clone shares the same UserId object with the original, because Object.clone
            // copies the reference.
            o = super.clone();
        } catch (CloneNotSupportedException e)
        {
        }
        return o; 
    }

    public void readFrom(JceInputStream _is)
    {
        if (null == cache_tUserId) {
            cache_tUserId = new UserId();
        }
        tUserId = (UserId) _is.read(cache_tUserId, 0, false);

    }
    static UserId cache_tUserId = null;

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tUserId)});
    }
}
