/*
 * Holds a JCE request with a UserId at tag 0 and a string result at tag 1. writeTo and readFrom
 * pair up on those tags, and equals, hashCode and display use the same two fields in the same
 * order. A static UserId instance is shared by every object as the decoding template for tag 0.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AntiCodeVerifyReq extends JceStruct implements Cloneable {
    /**
     * Allocated on the first readFrom only, and afterwards shared as the prototype the stream uses
     * when decoding tag 0.
     */
    static UserId cache_tId;
    public UserId tId = null;
    public String sResult = "";

    public AntiCodeVerifyReq() {
    }

    public AntiCodeVerifyReq(UserId tId, String sResult) {
        this.tId = tId;
        this.sResult = sResult;
    }

    public String className() {
        return "ZB.AntiCodeVerifyReq";
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _os = new JceDisplayer(sb, level);
        _os.display(this.tId, "tId");
        _os.display(this.sResult, "sResult");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            if (getClass() == o.getClass()) {
                AntiCodeVerifyReq t = (AntiCodeVerifyReq) o;
                if (JceUtil.equals(this.tId, t.tId) && JceUtil.equals(this.sResult, t.sResult)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.AntiCodeVerifyReq";
    }

    public int hashCode() {
        // The field hashes a and b combine as 31*(31+a)+b. For example, a=2 and b=3 gives 1023+3 =
        // 1026.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sResult)});
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        // The tId is read before sResult so that the reads follow ascending tag order, matching
        // writeTo.
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.sResult = _is.readString(1, false);
    }

    public void writeTo(JceOutputStream _os) {
        // Each null field is skipped, so its tag is absent from the output.
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        if (this.sResult != null) {
            _os.write(this.sResult, 1);
        }
    }
}
