/*
 * Models a block holding a list of RecomItem entries and an integer style type, exchanged as JCE
 * tags 0 and 1. readFrom passes a static one-element prototype list, built on first use and shared
 * by every instance, to tell the stream what element type tag 0 holds. writeTo emits the list only
 * when it is non-null.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class RecomBlock extends JceStruct implements Cloneable {
   /**
    * Decoding prototype shared by all instances; its single RecomItem shows the stream which type
    * to build for each element.
    */
   static ArrayList<RecomItem> cache_vItem = null;
   public ArrayList<RecomItem> vItem = null;
   public int iStyleType = 0;

   @Override
   public void display(StringBuilder sb, int l) {
      JceDisplayer jd = new JceDisplayer(sb, l);
      jd.display(this.vItem, "vItem");
      jd.display(this.iStyleType, "iStyleType");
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
         RecomBlock t = (RecomBlock)o;
         return JceUtil.equals(this.vItem, t.vItem) && JceUtil.equals(this.iStyleType, t.iStyleType);
      }
   }

   @Override
   public int hashCode() {
      return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vItem), JceUtil.hashCode(this.iStyleType)});
   }

   @Override
   public void readFrom(JceInputStream _is) {
      // The list is created on the first readFrom of any RecomBlock, and later calls reuse it.
      if (cache_vItem == null) {
         cache_vItem = new ArrayList<>();
         RecomItem item = new RecomItem();
         cache_vItem.add(item);
      }

      // The unchecked cast assumes the stream returns an ArrayList of RecomItem shaped like the
      // prototype.
      this.vItem = (ArrayList<RecomItem>)_is.read(cache_vItem, 0, false);
      this.iStyleType = _is.read(this.iStyleType, 1, false);
   }

   @Override
   public void writeTo(JceOutputStream _os) {
      if (null != this.vItem) {
         _os.write(this.vItem, 0);
      }

      // iStyleType is a primitive, so it is written even when it is zero.
      _os.write(this.iStyleType, 1);
   }

   public RecomBlock() {
   }

   public RecomBlock(ArrayList<RecomItem> vItem, int iStyleType) {
      this.vItem = vItem;
      this.iStyleType = iStyleType;
   }

   public String className() {
      return "ZB.RecomBlock";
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
      return "com.duowan.bi.wup.ZB.RecomBlock";
   }
}
