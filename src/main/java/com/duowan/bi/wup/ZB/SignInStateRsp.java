/*
 * Holds one int at JCE tag 0, written unconditionally by writeTo and read back by readFrom as an
 * optional tag, with the field's current value as the fallback.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SignInStateRsp extends JceStruct implements Cloneable
{
    public int iState;

    public SignInStateRsp()
    {
        this.iState = 0;
    }

    public void display(StringBuilder builder, int level)
    {
        // A throwaway displayer appends the field under its name to the caller's builder at the
        // given level.
        new JceDisplayer(builder, level).display(this.iState, "iState");
    }

    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if ((other == null) || (getClass() != other.getClass()))
            return false;
        SignInStateRsp that = (SignInStateRsp)other;
        return JceUtil.equals(this.iState, that.iState);
    }

    public int hashCode()
    {
        int[] hashes = new int[1];
        hashes[0] = JceUtil.hashCode(this.iState);
        // Arrays.hashCode over one element gives 31 + h, where h is the field's hash.
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream input)
    {
        this.iState = input.read(this.iState, 0, false);
    }

    public void writeTo(JceOutputStream output)
    {
        output.write(this.iState, 0);
    }

    public SignInStateRsp(int iState)
    {
        this.iState = iState;
    }

    public String className()
    {
        return "ZB.SignInStateRsp";
    }

    /**
     * The only field is a primitive, so the shallow Object.clone copy is fully independent of the
     * original.
     */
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
        return "com.duowan.bi.wup.ZB.SignInStateRsp";
    }
}
