/*
 * Holds a message string and a nested ChatItem, encoded under Jce tags 0 and 1. readFrom reads the
 * string first and only then creates the static cache_tItem shared by all instances, if needed, to
 * read tag 1. writeTo skips either field when it is null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostChatRsp extends JceStruct implements Cloneable
{
    public String sMsg = "";
    /**
     * Created on the first readFrom that finds it null and reused by every instance as the
     * ChatItem value for tag 1.
     */
    static ChatItem cache_tItem;
    public ChatItem tItem = null;

    public PostChatRsp()
    {
    }

    /**
     * Keeps the given ChatItem reference without copying it; null means writeTo will emit only tag
     * 0.
     */
    public PostChatRsp(String sMsg, ChatItem tItem)
    {
        this.sMsg = sMsg;
        this.tItem = tItem;
    }

    public String className()
    {
        return "ZB.PostChatRsp";
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sMsg, "sMsg");
        _ds.display(this.tItem, "tItem");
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
        PostChatRsp _t = (PostChatRsp) o;
        return JceUtil.equals(this.sMsg, _t.sMsg)
                && JceUtil.equals(this.tItem, _t.tItem);
    }

    @Override
    public int hashCode()
    {
        // Two slots, sMsg first, so for slot hashes a and b the result is 31*(31+a)+b.
        int[] _h = new int[2];
        _h[0] = JceUtil.hashCode(sMsg);
        _h[1] = JceUtil.hashCode(tItem);
        return Arrays.hashCode(_h);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // Tag 0 is read before tag 1, the same order in which writeTo emits them; the read marks
        // it as not required.
        this.sMsg = _is.readString(0, false);
        if (cache_tItem == null)
        {
            cache_tItem = new ChatItem();
        }
        // Tag 1 must match writeTo; the cached ChatItem is only handed to the stream, never
        // assigned to tItem directly.
        this.tItem = (ChatItem) _is.read(cache_tItem, 1, false);
    }

    public void writeTo(JceOutputStream _os)
    {
        if (null != this.sMsg)
        {
            _os.write(this.sMsg, 0);
        }
        // A null tItem is omitted entirely, so a default-built response writes only its empty
        // message.
        if (null != this.tItem)
        {
            _os.write(this.tItem, 1);
        }
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // Shallow, so the clone shares the same ChatItem object as the original.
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
        return "com.duowan.bi.wup.ZB.PostChatRsp";
    }
}
