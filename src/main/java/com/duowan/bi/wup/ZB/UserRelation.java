/*
 * Pairs a nested UserProfile with an int relation code for JCE encoding, with the profile at tag 0
 * and the code at tag 1. writeTo omits a null profile but always writes the code, and readFrom
 * reads both tags as optional. A single static UserProfile, created on the first decode, is shared
 * by all instances and handed to the stream for tag 0.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserRelation extends JceStruct implements Cloneable
{
    public UserProfile tProfile  = null;
    public int         iRelation = 0;

    public UserRelation()
    {

    }

    public UserRelation(UserProfile tProfile, int iRelation)
    {
        this.tProfile = tProfile;
        this.iRelation = iRelation;
    }

    public String className()
    {
        return "ZB.UserRelation";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.UserRelation";
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != tProfile)
        {
            _os.write(tProfile, 0);
        }
        // The int is written even when it is 0, so tag 1 is present in every encoding.
        _os.write(iRelation, 1);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tProfile, "tProfile");
        _ds.display(this.iRelation, "iRelation");
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserRelation t = (UserRelation) o;

        return (JceUtil.equals(this.tProfile, t.tProfile))
                && (JceUtil.equals(this.iRelation, t.iRelation))
         ;
    }

    public Object clone()
    {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e)
        {
        }
        return o; 
    }

    public void readFrom(JceInputStream _is)
    {
        if (null == cache_tProfile) {
            cache_tProfile = new UserProfile();
        }
        tProfile = (UserProfile) _is.read(cache_tProfile, 0, false);

        // The field's current value is passed in and is kept when tag 1 is absent, so a freshly
        // constructed object reads as relation 0.
        this.iRelation = _is.read(this.iRelation, 1, false);

    }
    static UserProfile cache_tProfile = null;

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tProfile), JceUtil.hashCode(this.iRelation)});
    }
}
