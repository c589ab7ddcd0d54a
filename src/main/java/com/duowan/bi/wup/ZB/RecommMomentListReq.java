/*
 * Represents a request with a UserId struct, a string id and a list of tag strings, carried as JCE
 * tags 0, 1 and 2. readFrom decodes in that tag order and uses two static templates, a UserId and
 * a one-string list, which are created lazily and shared across instances. writeTo skips any field
 * that is null, and since none of the three is primitive, all three can be skipped.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class RecommMomentListReq extends JceStruct implements Cloneable {
   /**
    * Decoding template for tag 0, allocated on the first readFrom and reused after that.
    */
   static UserId cache_tId = null;
   public UserId tId = null;
   public String sBiId = "";
   /**
    * Template for the vTag list; its single empty string only marks the element type.
    */
   static ArrayList<String> cache_vTag = null;
   public ArrayList<String> vTag = null;

   @Override
   public void display(StringBuilder sb, int l) {
      JceDisplayer jd = new JceDisplayer(sb, l);
      jd.display(this.tId, "tId");
      jd.display(this.sBiId, "sBiId");
      jd.display(this.vTag, "vTag");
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
         RecommMomentListReq t = (RecommMomentListReq)o;
         // Two requests are equal when the id struct, the string and the tag list all match, each
         // pair judged by JceUtil.equals.
         return JceUtil.equals(this.tId, t.tId) && JceUtil.equals(this.sBiId, t.sBiId) && JceUtil.equals(this.vTag, t.vTag);
      }
   }

   @Override
   public int hashCode() {
      return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sBiId), JceUtil.hashCode(this.vTag)});
   }

   @Override
   public void readFrom(JceInputStream _is) {
      if (cache_tId == null) {
         cache_tId = new UserId();
      }

      this.tId = (UserId)_is.read(cache_tId, 0, false);
      this.sBiId = _is.readString(1, false);
      // The check sits after the tag 1 read and before the tag 2 read, so the template exists just
      // before the list read that needs it.
      if (cache_vTag == null) {
         cache_vTag = new ArrayList<>();
         String tag = "";
         cache_vTag.add(tag);
      }

      this.vTag = (ArrayList<String>)_is.read(cache_vTag, 2, false);
   }

   @Override
   public void writeTo(JceOutputStream _os) {
      if (null != this.tId) {
         _os.write(this.tId, 0);
      }

      // A null sBiId omits tag 1, but the default empty string is still written.
      if (null != this.sBiId) {
         _os.write(this.sBiId, 1);
      }

      if (null != this.vTag) {
         _os.write(this.vTag, 2);
      }
   }

   public RecommMomentListReq() {
   }

   public RecommMomentListReq(UserId tId, String sBiId, ArrayList<String> vTag) {
      this.tId = tId;
      this.sBiId = sBiId;
      this.vTag = vTag;
   }

   public String className() {
      return "ZB.RecommMomentListReq";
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
      return "com.duowan.bi.wup.ZB.RecommMomentListReq";
   }
}
