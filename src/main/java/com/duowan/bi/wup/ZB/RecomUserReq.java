/*
 * Wraps a UserId struct and an integer bar id as a JCE request using tags 0 and 1. readFrom lazily
 * builds one shared UserId template so the stream can decode the nested struct at tag 0. writeTo
 * omits that tag when tId is null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class RecomUserReq extends JceStruct implements Cloneable {
   /**
    * Static template reused by every decode of tag 0; it serves as a prototype for the stream, not
    * as data belonging to an instance.
    */
   static UserId cache_tId = null;
   public UserId tId = null;
   public int iBarId = 0;

   @Override
   public void display(StringBuilder sb, int l) {
      JceDisplayer jd = new JceDisplayer(sb, l);
      jd.display(this.tId, "tId");
      jd.display(this.iBarId, "iBarId");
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
         RecomUserReq t = (RecomUserReq)o;
         return JceUtil.equals(this.tId, t.tId) && JceUtil.equals(this.iBarId, t.iBarId);
      }
   }

   @Override
   public int hashCode() {
      return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.iBarId)});
   }

   @Override
   public void readFrom(JceInputStream _is) {
      if (cache_tId == null) {
         cache_tId = new UserId();
      }

      // The cast assumes the stream yields a UserId for the nested struct.
      this.tId = (UserId)_is.read(cache_tId, 0, false);
      this.iBarId = _is.read(this.iBarId, 1, false);
   }

   @Override
   public void writeTo(JceOutputStream _os) {
      if (null != this.tId) {
         _os.write(this.tId, 0);
      }

      // iBarId is written unconditionally as tag 1.
      _os.write(this.iBarId, 1);
   }

   public RecomUserReq() {
   }

   public RecomUserReq(UserId tId, int iBarId) {
      this.tId = tId;
      this.iBarId = iBarId;
   }

   public String className() {
      return "ZB.RecomUserReq";
   }

   @Override
   public Object clone() {
      Object o = null;

      try {
         // The shallow copy shares the same tId object with the object it was cloned from.
         o = super.clone();
      } catch (CloneNotSupportedException e) {
      }

      return o;
   }

   public String fullClassName() {
      return "com.duowan.bi.wup.ZB.RecomUserReq";
   }
}
