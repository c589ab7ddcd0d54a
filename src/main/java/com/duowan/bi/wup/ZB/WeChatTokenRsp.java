/*
 * Holds a response of six strings and two ints (sAccessToken, iExpires, sRefreshToken, sOpenId,
 * sScope, sUnionId, iErrCode and sErrMsg) mapped to JCE tags 0 to 7. writeTo always emits the two
 * int tags and skips each string that is null. readFrom reads the strings with readString and
 * passes the current values of the ints to the stream. equals, hashCode and display all go through
 * the eight fields in tag order, so adding a field means changing each of these methods and both
 * constructors.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class WeChatTokenRsp
    extends JceStruct
    implements Cloneable
{

    public WeChatTokenRsp()
    {
        // Strings default to empty rather than null, so a new response writes all eight tags.
        sAccessToken = "";
        iExpires = 0;
        sRefreshToken = "";
        sOpenId = "";
        sScope = "";
        sUnionId = "";
        iErrCode = 0;
        sErrMsg = "";
    }

    /**
     * Each string is first reset to empty and then set from its argument, so null arguments
     * survive construction and later drop out of the encoded output.
     */
    public WeChatTokenRsp(String accessToken, int expires, String refreshToken, String openId, String scope, String unionId, int errCode, String errMsg)
    {
        sAccessToken = "";
        iExpires = 0;
        sRefreshToken = "";
        sOpenId = "";
        sScope = "";
        sUnionId = "";
        iErrCode = 0;
        sErrMsg = "";
        sAccessToken = accessToken;
        iExpires = expires;
        sRefreshToken = refreshToken;
        sOpenId = openId;
        sScope = scope;
        sUnionId = unionId;
        iErrCode = errCode;
        sErrMsg = errMsg;
    }

    public String className()
    {
        return "ZB.WeChatTokenRsp";
    }

    public Object clone()
    {
        Object obj = null;
        try
        {
            obj = super.clone();
        }
        catch(CloneNotSupportedException clonenotsupportedexception) { }
        return obj;
    }

    public void display(StringBuilder stringbuilder, int i)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
        jcedisplayer.display(sAccessToken, "sAccessToken");
        jcedisplayer.display(iExpires, "iExpires");
        jcedisplayer.display(sRefreshToken, "sRefreshToken");
        jcedisplayer.display(sOpenId, "sOpenId");
        jcedisplayer.display(sScope, "sScope");
        jcedisplayer.display(sUnionId, "sUnionId");
        jcedisplayer.display(iErrCode, "iErrCode");
        jcedisplayer.display(sErrMsg, "sErrMsg");
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(null == obj)
            return false;
        // The classes must match exactly, and then all eight fields must match; the chain stops at
        // the first mismatch.
        if(getClass() != obj.getClass())
        {
            return false;
        } else
        {
            WeChatTokenRsp wechattokenrsp = (WeChatTokenRsp)obj;
            return JceUtil.equals(sAccessToken, wechattokenrsp.sAccessToken) && JceUtil.equals(iExpires, wechattokenrsp.iExpires) && JceUtil.equals(sRefreshToken, wechattokenrsp.sRefreshToken) && JceUtil.equals(sOpenId, wechattokenrsp.sOpenId) && JceUtil.equals(sScope, wechattokenrsp.sScope) && JceUtil.equals(sUnionId, wechattokenrsp.sUnionId) && JceUtil.equals(iErrCode, wechattokenrsp.iErrCode) && JceUtil.equals(sErrMsg, wechattokenrsp.sErrMsg);
        }
    }

    public String fullClassName()
    {
        return "com.duowan.bi.wup.ZB.WeChatTokenRsp";
    }

    public int hashCode()
    {
        // An eight-slot array keeps one hash per field in tag order before Arrays.hashCode
        // combines them, covering the same fields that equals uses.
        int hashes[] = new int[8];
        hashes[0] = JceUtil.hashCode(sAccessToken);
        hashes[1] = JceUtil.hashCode(iExpires);
        hashes[2] = JceUtil.hashCode(sRefreshToken);
        hashes[3] = JceUtil.hashCode(sOpenId);
        hashes[4] = JceUtil.hashCode(sScope);
        hashes[5] = JceUtil.hashCode(sUnionId);
        hashes[6] = JceUtil.hashCode(iErrCode);
        hashes[7] = JceUtil.hashCode(sErrMsg);
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        // Tags are read in ascending order from 0 to 7, which is the same order writeTo emits
        // them.
        sAccessToken = jceinputstream.readString(0, false);
        iExpires = jceinputstream.read(iExpires, 1, false);
        sRefreshToken = jceinputstream.readString(2, false);
        sOpenId = jceinputstream.readString(3, false);
        sScope = jceinputstream.readString(4, false);
        sUnionId = jceinputstream.readString(5, false);
        iErrCode = jceinputstream.read(iErrCode, 6, false);
        sErrMsg = jceinputstream.readString(7, false);
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        if(sAccessToken != null)
            jceoutputstream.write(sAccessToken, 0);
        // The int tags 1 and 6 are written even when zero, so only string tags can be missing from
        // the encoded form.
        jceoutputstream.write(iExpires, 1);
        if(sRefreshToken != null)
            jceoutputstream.write(sRefreshToken, 2);
        if(sOpenId != null)
            jceoutputstream.write(sOpenId, 3);
        if(sScope != null)
            jceoutputstream.write(sScope, 4);
        if(sUnionId != null)
            jceoutputstream.write(sUnionId, 5);
        jceoutputstream.write(iErrCode, 6);
        if(sErrMsg != null)
            jceoutputstream.write(sErrMsg, 7);
    }

    public String sAccessToken;
    public int iExpires;
    public String sRefreshToken;
    public String sOpenId;
    public String sScope;
    public String sUnionId;
    public int iErrCode;
    public String sErrMsg;
}
