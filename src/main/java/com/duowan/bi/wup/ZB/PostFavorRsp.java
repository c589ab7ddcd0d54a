/*
 * Defines a JCE reply struct holding a message string at tag 0 and an operation code at tag 1,
 * encoded by writeTo and decoded by readFrom under those same tag numbers.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PostFavorRsp extends JceStruct implements Cloneable {
    public int iOp = 0;
    public String sMsg = "";

    public PostFavorRsp() {
    }

    public PostFavorRsp(String sMsg, int iOp) {
        this();
        this.sMsg = sMsg;
        this.iOp = iOp;
    }

    public String className() {
        return "ZB.PostFavorRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PostFavorRsp";
    }

    public void writeTo(JceOutputStream _os) {
        // A null sMsg is left out of the stream entirely, while iOp at tag 1 is always written.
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
        // No current value is passed for the string, so unlike iOp it cannot fall back to the
        // prior sMsg when tag 0 is absent.
        this.sMsg = _is.readString(0, false);
        this.iOp = _is.read(this.iOp, 1, false);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PostFavorRsp that = (PostFavorRsp) o;
        if (JceUtil.equals(this.sMsg, that.sMsg) && JceUtil.equals(this.iOp, that.iOp)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Arrays.hashCode folds the field hashes in order: hashes of 1 and 2 give 31*(31*1+1)+2 =
        // 994, so swapping the two values changes the result.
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
