/*
 * Holds a two-field request, a long id and a device string, and converts it to and from the JCE
 * tagged binary form. writeTo and readFrom must agree on tag 0 for lUid and tag 1 for sDevice.
 * equals, hashCode and display all walk the same two fields in the same order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class QueryBlackUserReq extends JceStruct implements Cloneable {
   public long lUid = 0L;
   public String sDevice = "";

   @Override
   public void display(StringBuilder sb, int l) {
      JceDisplayer jd = new JceDisplayer(sb, l);
      jd.display(this.lUid, "lUid");
      jd.display(this.sDevice, "sDevice");
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (null == o) {
         return false;
      } else if (this.getClass() != o.getClass()) {
         return false;
      } else {
         QueryBlackUserReq t = (QueryBlackUserReq)o;
         // Comparison is by exact runtime class, so a subclass instance never equals a
         // QueryBlackUserReq even when its fields match.
         return JceUtil.equals(this.lUid, t.lUid) && JceUtil.equals(this.sDevice, t.sDevice);
      }
   }

   @Override
   public int hashCode() {
      return Arrays.hashCode(new int[]{JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sDevice)});
   }

   @Override
   public void readFrom(JceInputStream _is) {
      // The current lUid is passed in as the fallback value, so a message without tag 0 leaves the
      // field as it was; false marks the tag as optional.
      this.lUid = _is.read(this.lUid, 0, false);
      this.sDevice = _is.readString(1, false);
   }

   @Override
   public void writeTo(JceOutputStream _os) {
      _os.write(this.lUid, 0);
      // A null sDevice writes nothing for tag 1, while lUid is always written.
      if (null != this.sDevice) {
         _os.write(this.sDevice, 1);
      }
   }

   public QueryBlackUserReq() {
   }

   public QueryBlackUserReq(long lUid, String sDevice) {
      this.lUid = lUid;
      this.sDevice = sDevice;
   }

   public String className() {
      return "ZB.QueryBlackUserReq";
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

   public String fullClassName() {
      return "com.duowan.bi.wup.ZB.QueryBlackUserReq";
   }
}
