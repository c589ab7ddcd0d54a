/*
 * Wraps a single UserId at tag 0 as a JCE request message. readFrom and writeTo use that one tag,
 * and equals, hashCode and display compare, hash or print that one field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class AntiCodeReq extends JceStruct implements Cloneable {
    /**
     * Lazily built template shared across instances and passed to the stream when decoding tag 0.
     */
    static UserId cache_tId;
    public UserId tId = null;

    public AntiCodeReq() {
    }

    public AntiCodeReq(UserId tId) {
        this.tId = tId;
    }

    public String className() {
        return "ZB.AntiCodeReq";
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
        new JceDisplayer(sb, level).display(this.tId, "tId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() means an instance of a subclass never equals an AntiCodeReq.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return JceUtil.equals(this.tId, ((AntiCodeReq) o).tId);
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.AntiCodeReq";
    }

    public int hashCode() {
        // With one field the result is 31 + h. For example, a UserId hash of 4 gives 35, and a
        // null tId gives 31 if JceUtil maps null to 0.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId)});
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
    }

    public void writeTo(JceOutputStream _os) {
        // When tId is null nothing is written, so the encoded message is empty.
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
    }
}
