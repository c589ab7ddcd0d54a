/*
 * Holds an int result code at tag 0 and a message string at tag 1 as a JCE struct. writeTo always
 * writes the code and writes the message only when it is non-null. readFrom reads both tags as
 * optional in that order. No static template is needed because neither field is a nested struct or
 * a collection.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VerifyLoginTokenRsp extends JceStruct implements Cloneable
{
    public int    iRet = 0;
    /**
     * Starts as an empty string rather than null, so a default instance still writes tag 1.
     */
    public String sMsg = "";

    public VerifyLoginTokenRsp()
    {

    }

    public VerifyLoginTokenRsp(int iRet, String sMsg)
    {
        this.iRet = iRet;
        this.sMsg = sMsg;
    }

    public String className()
    {
        return "ZB.VerifyLoginTokenRsp";
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.VerifyLoginTokenRsp";
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(iRet, 0);
        if (null != sMsg)
        {
            _os.write(sMsg, 1);
        }
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iRet, "iRet");
        _ds.display(this.sMsg, "sMsg");
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VerifyLoginTokenRsp t = (VerifyLoginTokenRsp) o;

        return (JceUtil.equals(this.iRet, t.iRet))
                && (JceUtil.equals(this.sMsg, t.sMsg))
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
        // Passing iRet supplies the fallback value used when tag 0 is missing from the input.
        this.iRet = _is.read(this.iRet, 0, false);

        this.sMsg = _is.readString(1, false);

    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iRet), JceUtil.hashCode(this.sMsg)});
    }
}
