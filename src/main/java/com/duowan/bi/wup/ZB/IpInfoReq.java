package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

  public class IpInfoReq extends JceStruct implements Cloneable	 {

    public UserId tId = null;

    public IpInfoReq() {
    }

    public IpInfoReq(UserId tId) {
    this.tId = tId;
    }

    public String className() {
        return "ZB.IpInfoReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.IpInfoReq";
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
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        IpInfoReq t = (IpInfoReq) o;
        return (JceUtil.equals(tId, t.tId));
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId)});
    }

    public void readFrom(JceInputStream _is) {
        // This is a lazily built static prototype for tag 0. The first readFrom on any instance
        // creates it, and later calls reuse the same object as the read template.
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
    }

    public void writeTo(JceOutputStream _os) {
        // With tId null nothing at all is written, so the struct then carries no fields on the
        // wire.
        if (null != tId) {
            _os.write(tId, 0);
        }
    }

      static UserId cache_tId;
  }
