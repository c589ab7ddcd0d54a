/*
 * Holds a response made of a list of UserProfile entries, a list of UserSort entries, a name
 * string and a single UserSort, encoded as JCE tags 0 to 3. Every field is a reference, so writeTo
 * writes each one only when it is non-null, and a response with all fields null encodes to no
 * fields. readFrom builds three static templates on first use, two one-element lists and one bare
 * UserSort, and hands them to the stream so it can decode the nested types.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class RecomUserRsp extends JceStruct implements Cloneable {
   /**
    * One-element template list whose UserProfile shows the stream the element type of tag 0.
    */
   static ArrayList<UserProfile> cache_vUser = null;
   public ArrayList<UserProfile> vUser = null;
   /**
    * cache_vUserSort and cache_tSelf both use UserSort, but this one describes a list at tag 1 and
    * the other a single struct at tag 3.
    */
   static ArrayList<UserSort> cache_vUserSort = null;
   public ArrayList<UserSort> vUserSort = null;
   public String sName = "";
   static UserSort cache_tSelf = null;
   public UserSort tSelf = null;

   @Override
   public void display(StringBuilder sb, int l) {
      JceDisplayer jd = new JceDisplayer(sb, l);
      jd.display(this.vUser, "vUser");
      jd.display(this.vUserSort, "vUserSort");
      jd.display(this.sName, "sName");
      jd.display(this.tSelf, "tSelf");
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
         RecomUserRsp t = (RecomUserRsp)o;
         return JceUtil.equals(this.vUser, t.vUser)
            && JceUtil.equals(this.vUserSort, t.vUserSort)
            && JceUtil.equals(this.sName, t.sName)
            && JceUtil.equals(this.tSelf, t.tSelf);
      }
   }

   @Override
   public int hashCode() {
      return Arrays.hashCode(
         new int[]{JceUtil.hashCode(this.vUser), JceUtil.hashCode(this.vUserSort), JceUtil.hashCode(this.sName), JceUtil.hashCode(this.tSelf)}
      );
   }

   @Override
   public void readFrom(JceInputStream _is) {
      // Each template check runs just before its own read, so the first decode by any instance
      // creates the templates in tag order.
      if (cache_vUser == null) {
         cache_vUser = new ArrayList<>();
         UserProfile profile = new UserProfile();
         cache_vUser.add(profile);
      }

      this.vUser = (ArrayList<UserProfile>)_is.read(cache_vUser, 0, false);
      if (cache_vUserSort == null) {
         cache_vUserSort = new ArrayList<>();
         UserSort sort = new UserSort();
         cache_vUserSort.add(sort);
      }

      this.vUserSort = (ArrayList<UserSort>)_is.read(cache_vUserSort, 1, false);
      // readString takes no fallback argument, unlike the primitive reads elsewhere in this
      // package.
      this.sName = _is.readString(2, false);
      if (cache_tSelf == null) {
         cache_tSelf = new UserSort();
      }

      this.tSelf = (UserSort)_is.read(cache_tSelf, 3, false);
   }

   @Override
   public void writeTo(JceOutputStream _os) {
      if (null != this.vUser) {
         _os.write(this.vUser, 0);
      }

      if (null != this.vUserSort) {
         _os.write(this.vUserSort, 1);
      }

      if (null != this.sName) {
         _os.write(this.sName, 2);
      }

      if (null != this.tSelf) {
         _os.write(this.tSelf, 3);
      }
   }

   public RecomUserRsp() {
   }

   /**
    * The lists and tSelf are stored by reference, so the response shares them with the caller.
    */
   public RecomUserRsp(ArrayList<UserProfile> vUser, ArrayList<UserSort> vUserSort, String sName, UserSort tSelf) {
      this.vUser = vUser;
      this.vUserSort = vUserSort;
      this.sName = sName;
      this.tSelf = tSelf;
   }

   public String className() {
      return "ZB.RecomUserRsp";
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
      return "com.duowan.bi.wup.ZB.RecomUserRsp";
   }
}
