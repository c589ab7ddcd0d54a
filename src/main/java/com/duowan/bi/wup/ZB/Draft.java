/*
 * Carries one record of two long ids, a text, a picture list, several int counters and codes, a
 * nested DraftAuthorInfo and an extra byte array, and maps it to and from the JCE stream under
 * tags 0 to 14 in declaration order. writeTo and readFrom must agree on each tag and on the field
 * type behind it. equals, hashCode and display walk the same fifteen fields, so adding or
 * reordering a field means changing all of them together. The static cache fields are shared
 * across instances and serve only as type samples while reading.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class Draft extends JceStruct implements Cloneable {
   public long lDraftId;
   public long lUid;
   public String sContent;
   public ArrayList<String> vPic;
   public int iPostTime;
   public int iState;
   public int iLikeNum;
   public int iDislikeNum;
   public int iOperate;
   public DraftAuthorInfo tAuthorInfo;
   public String sBiId;
   public int iCommentNum;
   public String sUrl;
   public int iType;
   public byte[] vExt;
   /**
    * Template list holding a single empty string, built once on the first readFrom, so the stream
    * is told that tag 3 holds strings.
    */
   static ArrayList<String> cache_vPic;
   static DraftAuthorInfo cache_tAuthorInfo;
   /**
    * One-byte array built once on the first readFrom; it tells the stream that tag 14 is a byte
    * array.
    */
   static byte[] cache_vExt;

   public Draft() {
      this.lDraftId = 0L;
      this.lUid = 0L;
      this.sContent = "";
      this.vPic = null;
      this.iPostTime = 0;
      this.iState = 0;
      this.iLikeNum = 0;
      this.iDislikeNum = 0;
      this.iOperate = 0;
      this.tAuthorInfo = null;
      this.sBiId = "";
      this.iCommentNum = 0;
      this.sUrl = "";
      this.iType = 0;
      this.vExt = null;
   }

   public void display(StringBuilder s, int l) {
      JceDisplayer _ds = new JceDisplayer(s, l);
      _ds.display(this.lDraftId, "lDraftId");
      _ds.display(this.lUid, "lUid");
      _ds.display(this.sContent, "sContent");
      _ds.display(this.vPic, "vPic");
      _ds.display(this.iPostTime, "iPostTime");
      _ds.display(this.iState, "iState");
      _ds.display(this.iLikeNum, "iLikeNum");
      _ds.display(this.iDislikeNum, "iDislikeNum");
      _ds.display(this.iOperate, "iOperate");
      _ds.display(this.tAuthorInfo, "tAuthorInfo");
      _ds.display(this.sBiId, "sBiId");
      _ds.display(this.iCommentNum, "iCommentNum");
      _ds.display(this.sUrl, "sUrl");
      _ds.display(this.iType, "iType");
      _ds.display(this.vExt, "vExt");
   }

   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(null == o) {
         return false;
      } else if(this.getClass() != o.getClass()) {
         return false;
      } else {
         Draft other = (Draft)o;
         // Short-circuit chain over all fifteen fields in declaration order; the first unequal
         // field makes the result false.
         return !JceUtil.equals(this.lDraftId, other.lDraftId)?false:(!JceUtil.equals(this.lUid, other.lUid)?false:(!JceUtil.equals(this.sContent, other.sContent)?false:(!JceUtil.equals(this.vPic, other.vPic)?false:(!JceUtil.equals(this.iPostTime, other.iPostTime)?false:(!JceUtil.equals(this.iState, other.iState)?false:(!JceUtil.equals(this.iLikeNum, other.iLikeNum)?false:(!JceUtil.equals(this.iDislikeNum, other.iDislikeNum)?false:(!JceUtil.equals(this.iOperate, other.iOperate)?false:(!JceUtil.equals(this.tAuthorInfo, other.tAuthorInfo)?false:(!JceUtil.equals(this.sBiId, other.sBiId)?false:(!JceUtil.equals(this.iCommentNum, other.iCommentNum)?false:(!JceUtil.equals(this.sUrl, other.sUrl)?false:(!JceUtil.equals(this.iType, other.iType)?false:JceUtil.equals(this.vExt, other.vExt))))))))))))));
      }
   }

   public int hashCode() {
      // Field hashes go into the array in the same order that equals compares them, and
      // Arrays.hashCode combines them with the factor 31, so two drafts that are equal field by
      // field get the same hash.
      int[] hashes = new int[]{JceUtil.hashCode(this.lDraftId), JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sContent), JceUtil.hashCode(this.vPic), JceUtil.hashCode(this.iPostTime), JceUtil.hashCode(this.iState), JceUtil.hashCode(this.iLikeNum), JceUtil.hashCode(this.iDislikeNum), JceUtil.hashCode(this.iOperate), JceUtil.hashCode(this.tAuthorInfo), JceUtil.hashCode(this.sBiId), JceUtil.hashCode(this.iCommentNum), JceUtil.hashCode(this.sUrl), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.vExt)};
      return Arrays.hashCode(hashes);
   }

   public void readFrom(JceInputStream _is) {
      // Tags are read in ascending order from 0 to 14, matching writeTo, and each one is passed
      // false for the required flag.
      this.lDraftId = _is.read(this.lDraftId, 0, false);
      this.lUid = _is.read(this.lUid, 1, false);
      this.sContent = _is.readString(2, false);
      if(cache_vPic == null) {
         cache_vPic = new ArrayList();
         String pic = "";
         cache_vPic.add(pic);
      }

      this.vPic = (ArrayList)_is.read(cache_vPic, 3, false);
      this.iPostTime = _is.read(this.iPostTime, 4, false);
      this.iState = _is.read(this.iState, 5, false);
      this.iLikeNum = _is.read(this.iLikeNum, 6, false);
      this.iDislikeNum = _is.read(this.iDislikeNum, 7, false);
      this.iOperate = _is.read(this.iOperate, 8, false);
      if(cache_tAuthorInfo == null) {
         cache_tAuthorInfo = new DraftAuthorInfo();
      }

      this.tAuthorInfo = (DraftAuthorInfo)_is.read(cache_tAuthorInfo, 9, false);
      this.sBiId = _is.readString(10, false);
      this.iCommentNum = _is.read(this.iCommentNum, 11, false);
      this.sUrl = _is.readString(12, false);
      this.iType = _is.read(this.iType, 13, false);
      if(cache_vExt == null) {
         cache_vExt = new byte[1];
         byte ext = 0;
         cache_vExt[0] = ext;
      }

      this.vExt = _is.read(cache_vExt, 14, false);
   }

   public void writeTo(JceOutputStream _os) {
      // Primitive fields are always written; each reference field (content, pictures, author,
      // sBiId, url, ext) is written only when non-null, so a null value leaves its tag out of the
      // output.
      _os.write(this.lDraftId, 0);
      _os.write(this.lUid, 1);
      if(this.sContent != null) {
         _os.write(this.sContent, 2);
      }

      if(this.vPic != null) {
         _os.write(this.vPic, 3);
      }

      _os.write(this.iPostTime, 4);
      _os.write(this.iState, 5);
      _os.write(this.iLikeNum, 6);
      _os.write(this.iDislikeNum, 7);
      _os.write(this.iOperate, 8);
      if(this.tAuthorInfo != null) {
         _os.write(this.tAuthorInfo, 9);
      }

      if(this.sBiId != null) {
         _os.write(this.sBiId, 10);
      }

      _os.write(this.iCommentNum, 11);
      if(this.sUrl != null) {
         _os.write(this.sUrl, 12);
      }

      _os.write(this.iType, 13);
      if(this.vExt != null) {
         _os.write(this.vExt, 14);
      }

   }

   /**
    * Every field is first set to its no-arg default and then overwritten by its argument, so the
    * end state equals the arguments exactly; a null string, list, author or array stays null and
    * is then skipped by writeTo.
    */
   public Draft(long lDraftId, long lUid, String sContent, ArrayList<String> vPic, int iPostTime, int iState, int iLikeNum, int iDislikeNum, int iOperate, DraftAuthorInfo tAuthorInfo, String sBiId, int iCommentNum, String sUrl, int iType, byte[] vExt) {
      this.lDraftId = 0L;
      this.lUid = 0L;
      this.sContent = "";
      this.vPic = null;
      this.iPostTime = 0;
      this.iState = 0;
      this.iLikeNum = 0;
      this.iDislikeNum = 0;
      this.iOperate = 0;
      this.tAuthorInfo = null;
      this.sBiId = "";
      this.iCommentNum = 0;
      this.sUrl = "";
      this.iType = 0;
      this.vExt = null;
      this.lDraftId = lDraftId;
      this.lUid = lUid;
      this.sContent = sContent;
      this.vPic = vPic;
      this.iPostTime = iPostTime;
      this.iState = iState;
      this.iLikeNum = iLikeNum;
      this.iDislikeNum = iDislikeNum;
      this.iOperate = iOperate;
      this.tAuthorInfo = tAuthorInfo;
      this.sBiId = sBiId;
      this.iCommentNum = iCommentNum;
      this.sUrl = sUrl;
      this.iType = iType;
      this.vExt = vExt;
   }

   public String className() {
      return "ZB.Draft";
   }

   public String fullClassName() {
      return "com.duowan.bi.wup.ZB.Draft";
   }

   /**
    * Returns null instead of throwing if super.clone reports CloneNotSupportedException.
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
