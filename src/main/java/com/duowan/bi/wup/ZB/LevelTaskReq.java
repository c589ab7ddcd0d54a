package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

  /**
   * Tags are tId 0 and iTaskType 1. readFrom and writeTo must agree on both.
   */
  public class LevelTaskReq extends JceStruct implements Cloneable	 {

    public UserId tId = null;
    public int iTaskType = 0;

    public LevelTaskReq() {
    }

    public LevelTaskReq(UserId tId, int iTaskType) {
    this.tId = tId;
    this.iTaskType = iTaskType;
    }

    public String className() {
        return "ZB.LevelTaskReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.LevelTaskReq";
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
        _out.display(iTaskType, "iTaskType");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        LevelTaskReq t = (LevelTaskReq) o;
        return (JceUtil.equals(tId, t.tId))
                && (JceUtil.equals(iTaskType, t.iTaskType));
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(tId), JceUtil.hashCode(iTaskType)});
    }

    public void readFrom(JceInputStream _is) {
        // A static prototype decodes tag 0. Every LevelTaskReq shares this one UserId instance as
        // its read template.
        if (null == cache_tId) {
            cache_tId = new UserId();
        }
        tId = (UserId) _is.read(cache_tId, 0, false);
        iTaskType = _is.read(iTaskType, 1, false);
    }

    public void writeTo(JceOutputStream _os) {
        // Only tId can be missing from the output. iTaskType is written under tag 1 even when it
        // is 0.
        if (null != tId) {
            _os.write(tId, 0);
        }
        _os.write(iTaskType, 1);
    }

      static UserId cache_tId;
  }
