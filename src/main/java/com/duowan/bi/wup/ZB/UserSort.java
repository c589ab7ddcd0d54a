/*
 * Describes one user entry with a numeric uid, icon, nickname, a list of picture strings, a title
 * URL and a sort message, encoded under JCE tags 0 to 5. writeTo always writes lUid but skips any
 * null string or list, and readFrom reads all six tags as optional in the same order. The only
 * static state is a one-element string list used when decoding vPic. equals and hashCode cover all
 * six fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class UserSort extends JceStruct implements Cloneable
{
    public long              lUid       = 0;
    public String            sIcon      = "";
    public String            sNickname  = "";
    /**
     * Unlike the string fields, which start as empty strings, the list starts as null, so a
     * default-constructed instance omits tag 3 when written.
     */
    public ArrayList<String> vPic       = null;
    public String            sTitleUrl  = "";
    public String            sSortMsg   = "";

    public UserSort()
    {

    }

    public UserSort(long lUid, String sIcon, String sNickname, ArrayList<String> vPic,
            String sTitleUrl, String sSortMsg)
    {
        this.lUid = lUid;
        this.sIcon = sIcon;
        this.sNickname = sNickname;
        // The caller's list is stored as given, so later changes to that list show through this
        // object.
        this.vPic = vPic;
        this.sTitleUrl = sTitleUrl;
        this.sSortMsg = sSortMsg;
    }

    public String className()
    {
        return "ZB.UserSort";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.UserSort";
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(lUid, 0);
        if (null != sIcon)
        {
            _os.write(sIcon, 1);
        }
        if (null != sNickname)
        {
            _os.write(sNickname, 2);
        }
        if (null != vPic)
        {
            _os.write(vPic, 3);
        }
        if (null != sTitleUrl)
        {
            _os.write(sTitleUrl, 4);
        }
        if (null != sSortMsg)
        {
            _os.write(sSortMsg, 5);
        }
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.lUid, "lUid");
        _ds.display(this.sIcon, "sIcon");
        _ds.display(this.sNickname, "sNickname");
        _ds.display(this.vPic, "vPic");
        _ds.display(this.sTitleUrl, "sTitleUrl");
        _ds.display(this.sSortMsg, "sSortMsg");
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserSort t = (UserSort) o;

        return (JceUtil.equals(this.lUid, t.lUid))
                && (JceUtil.equals(this.sIcon, t.sIcon))
                && (JceUtil.equals(this.sNickname, t.sNickname))
                && (JceUtil.equals(this.vPic, t.vPic))
                && (JceUtil.equals(this.sTitleUrl, t.sTitleUrl))
                && (JceUtil.equals(this.sSortMsg, t.sSortMsg))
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
        this.lUid = _is.read(this.lUid, 0, false);

        // Strings go through readString, which takes no fallback argument, unlike the primitive
        // reads that pass the field's current value.
        this.sIcon = _is.readString(1, false);

        this.sNickname = _is.readString(2, false);

        // The cache list gets one empty string so that it carries a sample String element when
        // passed for tag 3. It is built once and shared by every UserSort, while vPic takes the
        // list the read returns.
        if (null == cache_vPic) {
            cache_vPic = new ArrayList<String>();
            cache_vPic.add("");
        }
        vPic = (ArrayList<String>) _is.read(cache_vPic, 3, false);

        this.sTitleUrl = _is.readString(4, false);

        this.sSortMsg = _is.readString(5, false);

    }
    static ArrayList<String> cache_vPic = null;

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sIcon),
                JceUtil.hashCode(this.sNickname), JceUtil.hashCode(this.vPic), JceUtil.hashCode(this.sTitleUrl),
                JceUtil.hashCode(this.sSortMsg)});
    }
}
