/*
 * Wraps a UserId and a keyword string as a JCE struct under tags 0 and 1. writeTo and readFrom
 * must keep those tags matched, and a null field is simply absent from the encoded output. equals
 * and hashCode are built from the same two fields, so equal requests hash alike.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SearchMusicReq
        extends JceStruct
        implements Cloneable
{
    /**
     * Shared static template for decoding tag 0, created lazily by readFrom.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public String sKeyword = "";

    public SearchMusicReq() {}

    /**
     * No null checks: a null sKeyword is kept and later omitted by writeTo.
     */
    public SearchMusicReq(UserId tId, String sKeyword)
    {
        this.tId = tId;
        this.sKeyword = sKeyword;
    }

    public String className()
    {
        return "ZB.SearchMusicReq";
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // Shallow copy; the UserId instance is shared between the two objects.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex) {}
        return o;
    }

    public void display(StringBuilder builder, int indent)
    {
        JceDisplayer displayer = new JceDisplayer(builder, indent);
        displayer.display(this.tId, "tId");
        displayer.display(this.sKeyword, "sKeyword");
    }

    public boolean equals(Object o)
    {
        boolean result = true;
        if (this == o) {
            return true;
        }
        // Null or a different runtime class, subclasses included, makes the objects unequal.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        SearchMusicReq req = (SearchMusicReq)o;
        if (!JceUtil.equals(this.tId, req.tId)) {
            return false;
        }
        if (!JceUtil.equals(this.sKeyword, req.sKeyword)) {
            return false;
        }
        return result;
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.SearchMusicReq";
    }

    public int hashCode()
    {
        // For two field hashes this gives 961 + 31*h0 + h1; h0 = 1 and h1 = 0 give 992.
        return Arrays.hashCode(new int[] {JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sKeyword)});
    }

    public void readFrom(JceInputStream stream)
    {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = ((UserId)stream.read(cache_tId, 0, false));
        // No fallback is passed, so sKeyword takes whatever readString returns, even when tag 1 is
        // missing.
        this.sKeyword = stream.readString(1, false);
    }

    public void writeTo(JceOutputStream stream)
    {
        // Both fields are objects, so either can be left out; an empty struct writes no tags at
        // all.
        if (this.tId != null) {
            stream.write(this.tId, 0);
        }
        if (this.sKeyword != null) {
            stream.write(this.sKeyword, 1);
        }
    }
}
