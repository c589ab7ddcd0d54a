/*
 * Wraps a single UserId as a JCE struct under tag 0, serialized by writeTo and rebuilt by
 * readFrom, with equals and hashCode based on that one field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SignInStateReq extends JceStruct implements Cloneable
{
    /**
     * Shared static template, created lazily in readFrom and used to tell the stream what type to
     * decode at tag 0.
     */
    static UserId cache_tId;
    public UserId tId;

    public SignInStateReq()
    {
        this.tId = null;
    }

    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tId, "tId");
    }

    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if ((other == null) || (getClass() != other.getClass()))
            return false;
        SignInStateReq that = (SignInStateReq)other;
        return JceUtil.equals(this.tId, that.tId);
    }

    public int hashCode()
    {
        // With one slot, Arrays.hashCode gives 31*1 + h, so the result is 31 plus the field's
        // hash.
        int[] hashes = new int[1];
        hashes[0] = JceUtil.hashCode(this.tId);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream input)
    {
        if (cache_tId == null)
            cache_tId = new UserId();
        this.tId = ((UserId)input.read(cache_tId, 0, false));
    }

    public void writeTo(JceOutputStream output)
    {
        // A null tId writes nothing, leaving an empty struct body, so a reader finds no tag 0.
        if (this.tId != null)
            output.write(this.tId, 0);
    }

    public SignInStateReq(UserId tId)
    {
        this.tId = tId;
    }

    public String className()
    {
        return "ZB.SignInStateReq";
    }

    public Object clone()
    {
        Object copy = null;
        try
        {
            copy = super.clone();
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
        }
        return copy;
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.SignInStateReq";
    }
}
