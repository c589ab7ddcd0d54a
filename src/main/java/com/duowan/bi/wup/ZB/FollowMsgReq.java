package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

  public class FollowMsgReq extends JceStruct implements Cloneable	 {

    public UserId tId = null;
    public long lBeginId = 0;

    public FollowMsgReq() {
    }

    public FollowMsgReq(UserId tId, long lBeginId) {
    this.tId = tId;
    this.lBeginId = lBeginId;
    }

    public String className() {
        return "ZB.FollowMsgReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.FollowMsgReq";
    }

    public Object clone()	 {
      Object o = null;
      try {
        o = super.clone();
      } catch (CloneNotSupportedException e) {
      }

      return o;
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _out = new JceDisplayer(sb, level);
        _out.display(tId, "tId");
        _out.display(lBeginId, "lBeginId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        FollowMsgReq t = (FollowMsgReq) o;
        return (JceUtil.equals(tId, t.tId))
                && (JceUtil.equals(lBeginId, t.lBeginId));
    }

    /**
     * The hash covers exactly the two fields that equals compares, which keeps the two methods
     * consistent.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId), JceUtil.hashCode(lBeginId)});
    }

    public void readFrom(JceInputStream _is) {
        // cache_tId is a static prototype that tells the stream which struct type to build for tag
        // 0. It is created on first use and then shared by every instance of the class.
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        lBeginId = _is.read(lBeginId, 1, false);
    }

    public void writeTo(JceOutputStream _os) {
        // A null tId is omitted, so tag 0 is absent on the wire. lBeginId is always sent, even
        // when zero.
        if (null != tId) {
            _os.write(tId, 0);
        }
        _os.write(lBeginId, 1);
    }

      static UserId cache_tId;
  }
