/*
 * Carries a user id, a long value and a content string, encoded under Jce tags 0, 1 and 2.
 * readFrom creates the static cache_tId shared by all instances if needed, then reads the three
 * tags in order. writeTo skips tId or sContent when null but always writes lUid. display, equals
 * and hashCode follow the same field order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostChatReq extends JceStruct implements Cloneable
{
    /**
     * Shared by every instance and created on the first readFrom; it is passed to the stream as
     * the UserId value for tag 0.
     */
    static UserId cache_tId;
    public UserId tId = null;
    /**
     * A primitive long with a default of 0, which is written like any other value.
     */
    public long lUid = 0L;
    public String sContent = "";

    public PostChatReq()
    {
    }

    /**
     * Stores the arguments unchanged; a null tId or sContent is later skipped by writeTo.
     */
    public PostChatReq(UserId tId, long lUid, String sContent)
    {
        this.tId = tId;
        this.lUid = lUid;
        this.sContent = sContent;
    }

    public String className()
    {
        return "ZB.PostChatReq";
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.lUid, "lUid");
        _ds.display(this.sContent, "sContent");
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || (this.getClass() != o.getClass()))
        {
            return false;
        }
        PostChatReq _t = (PostChatReq) o;
        return JceUtil.equals(this.tId, _t.tId)
                && JceUtil.equals(this.lUid, _t.lUid)
                && JceUtil.equals(this.sContent, _t.sContent);
    }

    @Override
    public int hashCode()
    {
        // Three slots in field order, so for slot hashes a, b and c the result is
        // 31*(31*(31+a)+b)+c.
        int[] _h = new int[3];
        _h[0] = JceUtil.hashCode(tId);
        _h[1] = JceUtil.hashCode(lUid);
        _h[2] = JceUtil.hashCode(sContent);
        return Arrays.hashCode(_h);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        if (cache_tId == null)
        {
            cache_tId = new UserId();
        }
        // Tags 0 to 2 must match writeTo; each read marks its tag as not required.
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.lUid = _is.read(this.lUid, 1, false);
        this.sContent = _is.readString(2, false);
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != this.tId)
        {
            _os.write(this.tId, 0);
        }
        // Written without a check, since a long cannot be null; 0 goes out as a real value.
        _os.write(this.lUid, 1);
        if (null != this.sContent)
        {
            _os.write(this.sContent, 2);
        }
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // Shallow, so the clone and the original share one UserId.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            // will never happen
        }
        return o;
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.PostChatReq";
    }
}
