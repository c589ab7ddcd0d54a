package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

  public class IpInfoRsp extends JceStruct implements Cloneable	 {

    public ArrayList<String> vIp = null;

    public IpInfoRsp() {
    }

    public IpInfoRsp(ArrayList<String> vIp) {
    this.vIp = vIp;
    }

    public String className() {
        return "ZB.IpInfoRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.IpInfoRsp";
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
        _out.display(vIp, "vIp");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        IpInfoRsp t = (IpInfoRsp) o;
        return (JceUtil.equals(vIp, t.vIp));
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(vIp)});
    }

    public void readFrom(JceInputStream _is) {
        // The single "" entry is a sample element that tells the stream to decode a list of
        // strings. Without it the prototype would carry no element type.
        if (null == cache_vIp) {
            cache_vIp = new ArrayList<String>();
            String ip = "";
            cache_vIp.add(ip);
        }
        // The decoded list is cast unchecked to ArrayList<String>, so the prototype must stay a
        // list of strings.
        vIp = (ArrayList<String>) _is.read(cache_vIp, 0, false);
    }

    public void writeTo(JceOutputStream _os) {
        // A null vIp writes nothing, and the struct then has no fields on the wire.
        if (null != vIp) {
            _os.write(vIp, 0);
        }
    }

      static ArrayList<String> cache_vIp;
  }
