/*
 * Holds a bar id, a name string, a user count and a picture count, and converts them to and from
 * the JCE stream under tags 0 to 3. equals, hashCode and display cover the same four fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DraftBarInfo extends JceStruct implements Cloneable {
   public int iBarId;
   public String sName;
   public int iUserNum;
   public int iPicNum;

   public DraftBarInfo() {
      this.iBarId = 0;
      this.sName = "";
      this.iUserNum = 0;
      this.iPicNum = 0;
   }

   public void display(StringBuilder s, int l) {
      JceDisplayer _ds = new JceDisplayer(s, l);
      _ds.display(this.iBarId, "iBarId");
      _ds.display(this.sName, "sName");
      _ds.display(this.iUserNum, "iUserNum");
      _ds.display(this.iPicNum, "iPicNum");
   }

   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(null == o) {
         return false;
      } else if(this.getClass() != o.getClass()) {
         return false;
      } else {
         DraftBarInfo other = (DraftBarInfo)o;
         // Returns false at the first of the four fields that differs, checked in declaration
         // order.
         return !JceUtil.equals(this.iBarId, other.iBarId)?false:(!JceUtil.equals(this.sName, other.sName)?false:(!JceUtil.equals(this.iUserNum, other.iUserNum)?false:JceUtil.equals(this.iPicNum, other.iPicNum)));
      }
   }

   public int hashCode() {
      int[] hashes = new int[]{JceUtil.hashCode(this.iBarId), JceUtil.hashCode(this.sName), JceUtil.hashCode(this.iUserNum), JceUtil.hashCode(this.iPicNum)};
      // With field hashes h0 to h3, Arrays.hashCode gives (((31+h0)*31+h1)*31+h2)*31+h3; for 1, 2,
      // 3 and 4 that is 955331.
      return Arrays.hashCode(hashes);
   }

   /**
    * Reads tags 0 to 3 in the same order that writeTo emits them, with none of them required.
    */
   public void readFrom(JceInputStream _is) {
      this.iBarId = _is.read(this.iBarId, 0, false);
      this.sName = _is.readString(1, false);
      this.iUserNum = _is.read(this.iUserNum, 2, false);
      this.iPicNum = _is.read(this.iPicNum, 3, false);
   }

   public void writeTo(JceOutputStream _os) {
      _os.write(this.iBarId, 0);
      // Only the name is optional on output; the three ints are always written, even when they are
      // 0.
      if(this.sName != null) {
         _os.write(this.sName, 1);
      }

      _os.write(this.iUserNum, 2);
      _os.write(this.iPicNum, 3);
   }

   /**
    * Defaults are set first and then replaced by the arguments, so a null sName is stored as null
    * and then skipped by writeTo.
    */
   public DraftBarInfo(int iBarId, String sName, int iUserNum, int iPicNum) {
      this.iBarId = 0;
      this.sName = "";
      this.iUserNum = 0;
      this.iPicNum = 0;
      this.iBarId = iBarId;
      this.sName = sName;
      this.iUserNum = iUserNum;
      this.iPicNum = iPicNum;
   }

   public String className() {
      return "ZB.DraftBarInfo";
   }

   public String fullClassName() {
      return "com.duowan.bi.wup.ZB.DraftBarInfo";
   }

   /**
    * A failed super.clone yields null rather than an exception.
    */
   public Object clone() {
      Object o = null;

      try {
         o = super.clone();
      } catch (CloneNotSupportedException e) {
         ;
      }

      return o;
   }
}
