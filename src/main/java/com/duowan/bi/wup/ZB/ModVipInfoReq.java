/*
 * A request record holding a UserId, two int values and one long value, converted to and from the
 * JCE tagged binary format. writeTo emits the fields under tags 0 to 3 and readFrom reads the same
 * tags back, so the two methods must stay in step. equals, hashCode and display all cover the same
 * four fields in declaration order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ModVipInfoReq extends JceStruct implements Cloneable {
    /**
     * Shared by every instance and created on the first readFrom call; it is handed to the stream
     * as a template naming the type to decode for tag 0.
     */
    static UserId cache_tId;
    public UserId tId;
    public int iBeginTime;
    public int iEndTime;
    public long lEndTime;

    public ModVipInfoReq() {
        this.tId = null;
        this.iBeginTime = 0;
        this.iEndTime = 0;
        this.lEndTime = 0;
    }

    public String className() {
        return "ZB.ModVipInfoReq";
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(tId, "tId");
        _ds.display(iBeginTime, "iBeginTime");
        _ds.display(iEndTime, "iEndTime");
        _ds.display(lEndTime, "lEndTime");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ModVipInfoReq t = (ModVipInfoReq) o;
        // Because of the getClass test above, an instance of a subclass never equals a
        // ModVipInfoReq.
        return JceUtil.equals(tId, t.tId) && JceUtil.equals(iBeginTime, t.iBeginTime) && JceUtil.equals(iEndTime, t.iEndTime) && JceUtil.equals(lEndTime, t.lEndTime);
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ModVipInfoReq";
    }

    @Override
    public int hashCode() {
        // Field hashes go into the array in declaration order and Arrays.hashCode folds them as
        // 31*h plus each element, starting from 1, so swapping two fields changes the result.
        int[] iArr = new int[4];
        iArr[0] = JceUtil.hashCode(tId);
        iArr[1] = JceUtil.hashCode(iBeginTime);
        iArr[2] = JceUtil.hashCode(iEndTime);
        iArr[3] = JceUtil.hashCode(lEndTime);
        return Arrays.hashCode(iArr);
    }

    public ModVipInfoReq(UserId tId, int iBeginTime, int iEndTime, long lEndTime) {
        this.tId = tId;
        this.iBeginTime = iBeginTime;
        this.iEndTime = iEndTime;
        this.lEndTime = lEndTime;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        // Each primitive read passes the current value as the default, so an absent optional tag
        // leaves the field as it was.
        this.iBeginTime = _is.read(this.iBeginTime, 1, false);
        this.iEndTime = _is.read(this.iEndTime, 2, false);
        this.lEndTime = _is.read(this.lEndTime, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null tId is skipped, so tag 0 is missing from the output; the three numeric tags are
        // always written.
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        _os.write(this.iBeginTime, 1);
        _os.write(this.iEndTime, 2);
        _os.write(this.lEndTime, 3);
    }
}
