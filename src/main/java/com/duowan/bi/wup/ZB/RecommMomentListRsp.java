/*
 * Wraps a single list of MomComment entries as JCE tag 0. readFrom decodes it through a lazily
 * built one-element template, and writeTo emits it only when it is non-null. equals, hashCode and
 * display each depend on that one list alone.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class RecommMomentListRsp extends JceStruct implements Cloneable {
   /**
    * Static prototype shared by all instances; its one MomComment tells the stream what each list
    * element is.
    */
   static ArrayList<MomComment> cache_vMomCom = null;
   public ArrayList<MomComment> vMomCom = null;

   @Override
   public void display(StringBuilder sb, int l) {
      JceDisplayer jd = new JceDisplayer(sb, l);
      jd.display(this.vMomCom, "vMomCom");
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
         RecommMomentListRsp t = (RecommMomentListRsp)o;
         return JceUtil.equals(this.vMomCom, t.vMomCom);
      }
   }

   @Override
   public int hashCode() {
      // Even with one field the hash goes through Arrays.hashCode, so the result is 31 plus the
      // list's hash, not the list's hash itself.
      return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vMomCom)});
   }

   @Override
   public void readFrom(JceInputStream _is) {
      if (cache_vMomCom == null) {
         cache_vMomCom = new ArrayList<>();
         MomComment comment = new MomComment();
         cache_vMomCom.add(comment);
      }

      this.vMomCom = (ArrayList<MomComment>)_is.read(cache_vMomCom, 0, false);
   }

   @Override
   public void writeTo(JceOutputStream _os) {
      if (null != this.vMomCom) {
         // When vMomCom is null nothing is written, and the encoded struct carries no fields.
         _os.write(this.vMomCom, 0);
      }
   }

   public RecommMomentListRsp() {
   }

   public RecommMomentListRsp(ArrayList<MomComment> vMomCom) {
      this.vMomCom = vMomCom;
   }

   public String className() {
      return "ZB.RecommMomentListRsp";
   }

   @Override
   public Object clone() {
      Object o = null;

      try {
         o = super.clone();
      } catch (CloneNotSupportedException e) {
      }

      // Returns null only if super.clone throws, because that exception is caught and dropped.
      return o;
   }

   public String fullClassName() {
      return "com.duowan.bi.wup.ZB.RecommMomentListRsp";
   }
}
