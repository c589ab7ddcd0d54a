/*
 * JCE-serialisable response with six strings and one int, written and read under tags 0 to 6 in
 * field order. writeTo skips any null string but always writes iExpiration, since a primitive
 * cannot be null, and readFrom reads every tag as optional. equals and hashCode cover all seven
 * fields, so two responses are equal only when every field matches, and then they hash alike.
 */
package com.dralavo.common.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 存储服务的token
 */
public class StorageTokenRsp extends JceStruct implements Cloneable {

    public String sMsg;
    public String sAccessToken;
    public String sTokenType;
    public int iExpiration;
    public String sDomain;
    public String sFilename;
    public String sCacheControl;

    /**
     * Strings start as empty rather than null, so a default-built response writes all seven tags.
     */
    public StorageTokenRsp() {
        this.sMsg = "";
        this.sAccessToken = "";
        this.sTokenType = "";
        this.iExpiration = 0;
        this.sDomain = "";
        this.sFilename = "";
        this.sCacheControl = "";
    }

    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.sMsg, "sMsg");
        displayer.display(this.sAccessToken, "sAccessToken");
        displayer.display(this.sTokenType, "sTokenType");
        displayer.display(this.iExpiration, "iExpiration");
        displayer.display(this.sDomain, "sDomain");
        displayer.display(this.sFilename, "sFilename");
        displayer.display(this.sCacheControl, "sCacheControl");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            StorageTokenRsp other = (StorageTokenRsp) o;
            // Each ternary returns false at the first mismatching field, in declaration order, and
            // returns true only when all seven match; iExpiration goes through JceUtil like the
            // strings.
            return !JceUtil.equals(this.sMsg, other.sMsg) ? false : !JceUtil.equals(this.sAccessToken,
                    other.sAccessToken) ? false : !JceUtil.equals(this.sTokenType, other.sTokenType) ? false :
                    !JceUtil.equals(this.iExpiration, other.iExpiration) ? false : !JceUtil.equals(this.sDomain,
                            other.sDomain) ? false : !JceUtil.equals(this.sFilename, other.sFilename) ? false : !JceUtil
                            .equals(this.sCacheControl, other.sCacheControl) ? false : true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Hashes the per-field JceUtil hashes in the same field order that equals uses, so equal
        // objects get equal hash codes.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.sAccessToken), JceUtil
                .hashCode(this.sTokenType), JceUtil.hashCode(this.iExpiration), JceUtil.hashCode(this.sDomain),
                JceUtil.hashCode(this.sFilename), JceUtil.hashCode(this.sCacheControl)});
    }

    public void readFrom(JceInputStream stream) {
        this.sMsg = stream.readString(0, false);
        this.sAccessToken = stream.readString(1, false);
        this.sTokenType = stream.readString(2, false);
        // Unlike the strings, the int read takes the current value as a fallback, so when tag 3 is
        // missing iExpiration keeps what it held before the call (0 for a default-built object).
        this.iExpiration = stream.read(this.iExpiration, 3, false);
        this.sDomain = stream.readString(4, false);
        this.sFilename = stream.readString(5, false);
        this.sCacheControl = stream.readString(6, false);
    }

    public void writeTo(JceOutputStream stream) {
        if (this.sMsg != null) {
            stream.write(this.sMsg, 0);
        }

        if (this.sAccessToken != null) {
            stream.write(this.sAccessToken, 1);
        }

        if (this.sTokenType != null) {
            stream.write(this.sTokenType, 2);
        }

        // Written unconditionally: an int has no null state, so tag 3 is always present in the
        // output.
        stream.write(this.iExpiration, 3);
        if (this.sDomain != null) {
            stream.write(this.sDomain, 4);
        }

        if (this.sFilename != null) {
            stream.write(this.sFilename, 5);
        }

        if (this.sCacheControl != null) {
            stream.write(this.sCacheControl, 6);
        }

    }

    /**
     * Stores arguments as given; null strings passed here are later skipped by writeTo rather than
     * written.
     */
    public StorageTokenRsp(String sMsg, String sAccessToken, String sTokenType, int iExpiration, String sDomain,
            String sFilename, String sCacheControl) {
        this.sMsg = sMsg;
        this.sAccessToken = sAccessToken;
        this.sTokenType = sTokenType;
        this.iExpiration = iExpiration;
        this.sDomain = sDomain;
        this.sFilename = sFilename;
        this.sCacheControl = sCacheControl;
    }

    public String className() {
        return "ZCOMM.StorageTokenRsp";
    }

    public Object clone() {
        Object copy = null;

        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            // The swallowed exception leaves copy null, so clone returns null if the superclass
            // refuses.
            ;
        }

        return copy;
    }

    public String fullClassName() {
        return "com.dralavo.common.ZCOMM.StorageTokenRsp";
    }
}
