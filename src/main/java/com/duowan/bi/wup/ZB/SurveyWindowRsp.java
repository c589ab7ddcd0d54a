/*
 * Holds one string, sJumpUrl, as a response body that round-trips through the JCE tagged stream
 * under tag 0. Equality, hashing and display use only that field; readFrom replaces it from the
 * stream, and writeTo emits it only when it is non-null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SurveyWindowRsp extends JceStruct implements Cloneable {
    /**
     * Starts empty rather than null, so a default-built response still writes tag 0; only an
     * explicit null passed to the second constructor skips it.
     */
    public String sJumpUrl = "";

    public SurveyWindowRsp() {
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.sJumpUrl, "sJumpUrl");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SurveyWindowRsp surveyWindowRsp = (SurveyWindowRsp) o;
        return JceUtil.equals(this.sJumpUrl, surveyWindowRsp.sJumpUrl);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sJumpUrl)});
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String jumpUrl = this.sJumpUrl;
        if (jumpUrl != null) {
            jceOutputStream.write(jumpUrl, 0);
        }
    }

    public SurveyWindowRsp(String sJumpUrl) {
        this.sJumpUrl = sJumpUrl;
    }

    public String className() {
        return "ZB.SurveyWindowRsp";
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.SurveyWindowRsp";
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is read as optional, so a stream lacking it does not fail the decode.
        this.sJumpUrl = jceInputStream.readString(0, false);
    }
}
