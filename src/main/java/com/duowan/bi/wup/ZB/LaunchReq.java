package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

  public class LaunchReq extends JceStruct implements Cloneable	 {

    public String sVersion = "";

    public LaunchReq() {
    }

    public LaunchReq(String sVersion) {
    this.sVersion = sVersion;
    }

    public String className() {
        return "ZB.LaunchReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.LaunchReq";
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
        _out.display(sVersion, "sVersion");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        LaunchReq t = (LaunchReq) o;
        return (JceUtil.equals(sVersion, t.sVersion));
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(sVersion)});
    }

    /**
     * sVersion is optional tag 0. Unlike the primitive reads, readString is given no current value
     * alongside the tag.
     */
    public void readFrom(JceInputStream _is) {
        sVersion = _is.readString(0, false);
    }

    public void writeTo(JceOutputStream _os) {
        // A null sVersion is omitted. The initial "" is not null, so it is still written as a real
        // field.
        if (null != sVersion) {
            _os.write(sVersion, 0);
        }
    }

  }
