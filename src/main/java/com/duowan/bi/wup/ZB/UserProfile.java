/*
 * Holds a user's id, base and settings structs as one JCE-encoded record under tags 0, 1 and 2.
 * writeTo emits each non-null part under its tag, and readFrom reads the same tags back. To do so
 * it uses lazily created static template instances that every UserProfile shares. equals and
 * hashCode both cover exactly the three parts, so two profiles that compare equal also hash alike.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserProfile extends JceStruct implements Cloneable
{
    public UserId   tId          = null;
    public UserBase tBase        = null;
    public UserSet  tSet         = null;

    public UserProfile()
    {

    }

    public UserProfile(UserId tId, UserBase tBase, UserSet tSet)
    {
        this.tId = tId;
        this.tBase = tBase;
        this.tSet = tSet;
    }

    public String className()
    {
        return "ZB.UserProfile";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.UserProfile";
    }

    public void writeTo(JceOutputStream _os)
    {
        // Null parts are skipped, so a profile with only tId set encodes just tag 0. readFrom
        // passes false for each tag, so the missing tags do not fail decoding.
        if (null != tId)
        {
            _os.write(tId, 0);
        }
        if (null != tBase)
        {
            _os.write(tBase, 1);
        }
        if (null != tSet)
        {
            _os.write(tSet, 2);
        }
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.tBase, "tBase");
        _ds.display(this.tSet, "tSet");
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserProfile t = (UserProfile) o;

        return (JceUtil.equals(this.tId, t.tId))
                && (JceUtil.equals(this.tBase, t.tBase))
                && (JceUtil.equals(this.tSet, t.tSet))
         ;
    }

    public Object clone()
    {
        Object o = null;
        try {
            // Object.clone copies field references, so the copy shares its UserId, UserBase and
            // UserSet objects with the original.
            o = super.clone();
        } catch (CloneNotSupportedException e)
        {
        }
        return o; 
    }

    public void readFrom(JceInputStream _is)
    {
        // The cache is static, so it is built on the first readFrom and reused by later calls. The
        // value assigned to tId is whatever the stream's read returns, not the cache itself.
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);

        if (null == cache_tBase) {
            cache_tBase = new UserBase();
        }
        tBase = (UserBase) _is.read(cache_tBase, 1, false);

        if (null == cache_tSet) {
            cache_tSet = new UserSet();
        }
        tSet = (UserSet) _is.read(cache_tSet, 2, false);

    }
    static UserId cache_tId = null;
    static UserBase cache_tBase = null;
    static UserSet cache_tSet = null;

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.tBase),
                JceUtil.hashCode(this.tSet)});
    }
}
