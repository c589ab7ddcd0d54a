/*
 * Wraps one UserId as a request body and moves it through the JCE stream as optional tag 0. Its
 * layout matches SurveyWindowReq field for field; only the names returned by className and
 * fullClassName set the two apart.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class TotalBarReq extends JceStruct implements Cloneable {
    /**
     * Built on the first readFrom and then shared by every instance, this empty UserId only tells
     * the stream what type tag 0 holds.
     */
    static UserId cache_tId;
    public UserId tId = null;

    public TotalBarReq() {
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
        TotalBarReq totalBarReq = (TotalBarReq) o;
        return JceUtil.equals(this.tId, totalBarReq.tId);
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
        // Skipping a null tId keeps tag 0 out of the encoded form, which matches the optional read
        // in readFrom.
        if (this.tId != null) {
            jceOutputStream.write(this.tId, 0);
        }
    }

    public TotalBarReq(UserId tId) {
        this.tId = tId;
    }

    public String className() {
        return "ZB.TotalBarReq";
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.TotalBarReq";
    }
}
