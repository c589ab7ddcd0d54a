/*
 * Holds an author's nickname, icon string, gender code, like count and title string, and
 * serializes them to and from the JCE stream under tags 0 to 4. writeTo and readFrom use the same
 * tag for each field, and equals and hashCode compare the same five fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DraftAuthorInfo extends JceStruct implements Cloneable {
   public String sNickname;
   public String sIcon;
   public int eGender;
   public int iLikeNum;
   public String sTitleUrl;
   static int cache_eGender;

   public DraftAuthorInfo() {
      this.sNickname = "";
      this.sIcon = "";
      // The gender code is stored as a plain int taken from EGender.EG_MALE.value(), so any int
      // read from the stream or passed to the constructor is accepted without a check against
      // EGender.
      this.eGender = EGender.EG_MALE.value();
      this.iLikeNum = 0;
      this.sTitleUrl = "";
   }

   public void display(StringBuilder s, int l) {
      JceDisplayer _ds = new JceDisplayer(s, l);
      _ds.display(this.sNickname, "sNickname");
      _ds.display(this.sIcon, "sIcon");
      _ds.display(this.eGender, "eGender");
      _ds.display(this.iLikeNum, "iLikeNum");
      _ds.display(this.sTitleUrl, "sTitleUrl");
   }

   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(null == o) {
         return false;
      } else if(this.getClass() != o.getClass()) {
         return false;
      } else {
         DraftAuthorInfo other = (DraftAuthorInfo)o;
         // Compares the fields in declaration order and stops at the first difference.
         return !JceUtil.equals(this.sNickname, other.sNickname)?false:(!JceUtil.equals(this.sIcon, other.sIcon)?false:(!JceUtil.equals(this.eGender, other.eGender)?false:(!JceUtil.equals(this.iLikeNum, other.iLikeNum)?false:JceUtil.equals(this.sTitleUrl, other.sTitleUrl))));
      }
   }

   public int hashCode() {
      int[] hashes = new int[]{JceUtil.hashCode(this.sNickname), JceUtil.hashCode(this.sIcon), JceUtil.hashCode(this.eGender), JceUtil.hashCode(this.iLikeNum), JceUtil.hashCode(this.sTitleUrl)};
      return Arrays.hashCode(hashes);
   }

   public void readFrom(JceInputStream _is) {
      this.sNickname = _is.readString(0, false);
      this.sIcon = _is.readString(1, false);
      // Gender is read as an int under tag 2, with the current value passed in, matching the int
      // that writeTo emits.
      this.eGender = _is.read(this.eGender, 2, false);
      this.iLikeNum = _is.read(this.iLikeNum, 3, false);
      this.sTitleUrl = _is.readString(4, false);
   }

   public void writeTo(JceOutputStream _os) {
      // The three strings are written only when non-null, while gender and like count are always
      // written, so a reader finds tags 2 and 3 in every record.
      if(this.sNickname != null) {
         _os.write(this.sNickname, 0);
      }

      if(this.sIcon != null) {
         _os.write(this.sIcon, 1);
      }

      _os.write(this.eGender, 2);
      _os.write(this.iLikeNum, 3);
      if(this.sTitleUrl != null) {
         _os.write(this.sTitleUrl, 4);
      }

   }

   /**
    * The arguments replace the defaults one for one, with no range check on eGender or iLikeNum.
    */
   public DraftAuthorInfo(String sNickname, String sIcon, int eGender, int iLikeNum, String sTitleUrl) {
      this.sNickname = "";
      this.sIcon = "";
      this.eGender = EGender.EG_MALE.value();
      this.iLikeNum = 0;
      this.sTitleUrl = "";
      this.sNickname = sNickname;
      this.sIcon = sIcon;
      this.eGender = eGender;
      this.iLikeNum = iLikeNum;
      this.sTitleUrl = sTitleUrl;
   }

   public String className() {
      return "ZB.DraftAuthorInfo";
   }

   public String fullClassName() {
      return "com.duowan.bi.wup.ZB.DraftAuthorInfo";
   }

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
