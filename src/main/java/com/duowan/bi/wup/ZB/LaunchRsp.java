package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

  public class LaunchRsp extends JceStruct implements Cloneable	 {

    public int iState = 0;

    public LaunchRsp() {
    }

    public LaunchRsp(int iState) {
    this.iState = iState;
    }

    public String className() {
        return "ZB.LaunchRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.LaunchRsp";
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
        _out.display(iState, "iState");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        LaunchRsp t = (LaunchRsp) o;
        return (JceUtil.equals(iState, t.iState));
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(iState)});
    }

    /**
     * The current value, 0 after construction, is handed to read along with tag 0. The field is
     * not required.
     */
    public void readFrom(JceInputStream _is) {
        iState = _is.read(iState, 0, false);
    }

    public void writeTo(JceOutputStream _os) {
        // The int is always written, so state 0 goes on the wire too. Nothing in the encoding
        // separates an unset state from state 0.
        _os.write(iState, 0);
    }

  }
