/*
 * Defines a JCE reply struct with a message string at tag 0 and an operation code at tag 1, laid
 * out the same way as PostFavorRsp but under its own class name.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostLikeRsp extends JceStruct implements Cloneable {
    public int iOp = 0;
    public String sMsg = "";

    public PostLikeRsp() {
    }

    public PostLikeRsp(String sMsg, int iOp) {
        this();
        this.sMsg = sMsg;
        this.iOp = iOp;
    }

    public String className() {
        // Returns the struct's name in the ZB namespace, while fullClassName gives the Java class
        // path.
        return "ZB.PostLikeRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PostLikeRsp";
    }

    public void writeTo(JceOutputStream _os) {
        if (this.sMsg != null) {
            _os.write(this.sMsg, 0);
        }
        _os.write(this.iOp, 1);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sMsg, "sMsg");
        _ds.display(this.iOp, "iOp");
    }

    public void readFrom(JceInputStream _is) {
        this.sMsg = _is.readString(0, false);
        // A missing tag 1 leaves iOp at its current value, 0 on a fresh instance, because that
        // value is passed as the fallback.
        this.iOp = _is.read(this.iOp, 1, false);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PostLikeRsp that = (PostLikeRsp) o;
        if (JceUtil.equals(this.sMsg, that.sMsg) && JceUtil.equals(this.iOp, that.iOp)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Hashes the same two fields that equals compares, combined by Arrays.hashCode as
        // 31*(31+h(sMsg))+h(iOp).
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.iOp)});
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }
}
