/*
 * Carries a response made of a message string and an integer level, serialized as JCE tag 0 and
 * tag 1 by writeTo and read back in the same tag order by readFrom. equals and hashCode cover both
 * fields, so two responses with the same message and level compare equal and hash alike.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class QueryBlackUserRsp extends JceStruct implements Cloneable {
   public String sMsg = "";
   public int iBlackLevel = 0;

   @Override
   public void display(StringBuilder sb, int l) {
      JceDisplayer jd = new JceDisplayer(sb, l);
      jd.display(this.sMsg, "sMsg");
      jd.display(this.iBlackLevel, "iBlackLevel");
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
         QueryBlackUserRsp t = (QueryBlackUserRsp)o;
         return JceUtil.equals(this.sMsg, t.sMsg) && JceUtil.equals(this.iBlackLevel, t.iBlackLevel);
      }
   }

   @Override
   public int hashCode() {
      // Both per-field hashes go into one array, so the result depends on the same two fields that
      // equals compares.
      return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sMsg), JceUtil.hashCode(this.iBlackLevel)});
   }

   @Override
   public void readFrom(JceInputStream _is) {
      this.sMsg = _is.readString(0, false);
      this.iBlackLevel = _is.read(this.iBlackLevel, 1, false);
   }

   @Override
   public void writeTo(JceOutputStream _os) {
      // Skipping a null sMsg leaves tag 0 out of the output; iBlackLevel is a primitive and always
      // goes out as tag 1.
      if (null != this.sMsg) {
         _os.write(this.sMsg, 0);
      }

      _os.write(this.iBlackLevel, 1);
   }

   public QueryBlackUserRsp() {
   }

   public QueryBlackUserRsp(String sMsg, int iBlackLevel) {
      this.sMsg = sMsg;
      this.iBlackLevel = iBlackLevel;
   }

   public String className() {
      return "ZB.QueryBlackUserRsp";
   }

   @Override
   public Object clone() {
      Object o = null;

      try {
         // Object.clone makes a shallow copy; if it ever throws, the exception is dropped and null
         // is returned.
         o = super.clone();
      } catch (CloneNotSupportedException e) {
      }

      return o;
   }

   public String fullClassName() {
      return "com.duowan.bi.wup.ZB.QueryBlackUserRsp";
   }
}
