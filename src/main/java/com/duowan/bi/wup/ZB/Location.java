package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

  /**
   * Longitude is tag 0 and latitude is tag 1. Swapping a tag on one side only swaps the
   * coordinates silently, because both are doubles and decode without a type error.
   */
  public class Location extends JceStruct implements Cloneable	 {

    public double dLng = 0.0;
    public double dLat = 0.0;

    public Location() {
    }

    public Location(double dLng, double dLat) {
    this.dLng = dLng;
    this.dLat = dLat;
    }

    public String className() {
        return "ZB.Location";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.Location";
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
        _out.display(dLng, "dLng");
        _out.display(dLat, "dLat");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        Location t = (Location) o;
        return (JceUtil.equals(dLng, t.dLng))
                && (JceUtil.equals(dLat, t.dLat));
    }

    /**
     * The hash covers dLng and dLat, the same pair that equals compares.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(dLng), JceUtil.hashCode(dLat)});
    }

    public void readFrom(JceInputStream _is) {
        dLng = _is.read(dLng, 0, false);
        dLat = _is.read(dLat, 1, false);
    }

    /**
     * Both coordinates are always written, so (0.0, 0.0) is sent as real values rather than as
     * absent fields.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(dLng, 0);
        _os.write(dLat, 1);
    }

  }
