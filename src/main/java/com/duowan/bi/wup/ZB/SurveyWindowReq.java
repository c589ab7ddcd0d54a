/*
 * Carries a single UserId as a request body, encoded to and decoded from the JCE tagged stream
 * under tag 0. writeTo and readFrom must agree on that tag. equals, hashCode and display all use
 * the same one field, so two requests are equal exactly when their tId values compare equal
 * through JceUtil.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SurveyWindowReq extends JceStruct implements Cloneable {
    /**
     * Shared template instance handed to the stream so it knows tag 0 holds a UserId; created on
     * the first readFrom and reused by every later one.
     */
    static UserId cache_tId;
    public UserId tId = null;

    public SurveyWindowReq() {
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.tId, "tId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SurveyWindowReq surveyWindowReq = (SurveyWindowReq) o;
        return JceUtil.equals(this.tId, surveyWindowReq.tId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) jceInputStream.read(cache_tId, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // A null tId writes nothing, so a reader finds tag 0 absent, which the optional read
        // accepts.
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
    }

    public SurveyWindowReq(UserId tId) {
        this.tId = tId;
    }

    public String className() {
        return "ZB.SurveyWindowReq";
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.SurveyWindowReq";
    }
}
