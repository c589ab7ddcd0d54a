/*
 * Describes one recommended entry with an id, type, title, action URL, picture list, raw extension
 * bytes and two more integer kinds, encoded as JCE tags 0 through 7 in declaration order. readFrom
 * and writeTo must keep the same tag for each field. Reference fields are written only when
 * non-null, while the three int fields are always written. Two static prototypes, a one-string
 * list and a one-byte array, are created lazily on the first decode and passed to the stream so it
 * knows the shape of tags 4 and 5.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class RecomItem extends JceStruct implements Cloneable {
   public String sItemId = "";
   public int iType = 0;
   public String sTitle = "";
   public String sActionUrl = "";
   /**
    * Shared decoding template for tag 4; its single empty string marks the element type as String.
    */
   static ArrayList<String> cache_vPic = null;
   public ArrayList<String> vPic = null;
   /**
    * Shared decoding template for tag 5, a one-byte array telling the stream to read a byte array.
    */
   static byte[] cache_vExt = null;
   public byte[] vExt = null;
   public int iContentType = 0;
   public int iRecomType = 0;

   @Override
   public void display(StringBuilder sb, int l) {
      JceDisplayer jd = new JceDisplayer(sb, l);
      jd.display(this.sItemId, "sItemId");
      jd.display(this.iType, "iType");
      jd.display(this.sTitle, "sTitle");
      jd.display(this.sActionUrl, "sActionUrl");
      jd.display(this.vPic, "vPic");
      jd.display(this.vExt, "vExt");
      jd.display(this.iContentType, "iContentType");
      jd.display(this.iRecomType, "iRecomType");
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
         RecomItem t = (RecomItem)o;
         // All eight fields take part in tag order, and the same eight feed hashCode below, which
         // keeps equal items hashing alike.
         return JceUtil.equals(this.sItemId, t.sItemId)
            && JceUtil.equals(this.iType, t.iType)
            && JceUtil.equals(this.sTitle, t.sTitle)
            && JceUtil.equals(this.sActionUrl, t.sActionUrl)
            && JceUtil.equals(this.vPic, t.vPic)
            && JceUtil.equals(this.vExt, t.vExt)
            && JceUtil.equals(this.iContentType, t.iContentType)
            && JceUtil.equals(this.iRecomType, t.iRecomType);
      }
   }

   @Override
   public int hashCode() {
      return Arrays.hashCode(
         new int[]{
            JceUtil.hashCode(this.sItemId),
            JceUtil.hashCode(this.iType),
            JceUtil.hashCode(this.sTitle),
            JceUtil.hashCode(this.sActionUrl),
            JceUtil.hashCode(this.vPic),
            JceUtil.hashCode(this.vExt),
            JceUtil.hashCode(this.iContentType),
            JceUtil.hashCode(this.iRecomType)
         }
      );
   }

   @Override
   public void readFrom(JceInputStream _is) {
      // Fields are read in ascending tag order from 0 to 7, matching writeTo; each int read passes
      // the current value as the fallback for an absent tag.
      this.sItemId = _is.readString(0, false);
      this.iType = _is.read(this.iType, 1, false);
      this.sTitle = _is.readString(2, false);
      this.sActionUrl = _is.readString(3, false);
      // Building the template only when it is null means it is allocated once and then shared by
      // every RecomItem decode.
      if (cache_vPic == null) {
         cache_vPic = new ArrayList<>();
         String pic = "";
         cache_vPic.add(pic);
      }

      // The cast to ArrayList<String> is unchecked and relies on the stream returning the
      // template's type.
      this.vPic = (ArrayList<String>)_is.read(cache_vPic, 4, false);
      if (cache_vExt == null) {
         cache_vExt = new byte[1];
         byte ext = 0;
         cache_vExt[0] = ext;
      }

      this.vExt = _is.read(cache_vExt, 5, false);
      this.iContentType = _is.read(this.iContentType, 6, false);
      this.iRecomType = _is.read(this.iRecomType, 7, false);
   }

   @Override
   public void writeTo(JceOutputStream _os) {
      // Each reference field has its own null check, so a null title or list just omits its tag
      // and a reader finds that tag absent.
      if (null != this.sItemId) {
         _os.write(this.sItemId, 0);
      }

      _os.write(this.iType, 1);
      if (null != this.sTitle) {
         _os.write(this.sTitle, 2);
      }

      if (null != this.sActionUrl) {
         _os.write(this.sActionUrl, 3);
      }

      if (null != this.vPic) {
         _os.write(this.vPic, 4);
      }

      if (null != this.vExt) {
         _os.write(this.vExt, 5);
      }

      _os.write(this.iContentType, 6);
      _os.write(this.iRecomType, 7);
   }

   public RecomItem() {
   }

   /**
    * Stores references as given; vPic and vExt are not copied, so later changes to the caller's
    * list or array show up in this item.
    */
   public RecomItem(String sItemId, int iType, String sTitle, String sActionUrl, ArrayList<String> vPic, byte[] vExt, int iContentType, int iRecomType) {
      this.sItemId = sItemId;
      this.iType = iType;
      this.sTitle = sTitle;
      this.sActionUrl = sActionUrl;
      this.vPic = vPic;
      this.vExt = vExt;
      this.iContentType = iContentType;
      this.iRecomType = iRecomType;
   }

   public String className() {
      return "ZB.RecomItem";
   }

   @Override
   public Object clone() {
      Object o = null;

      try {
         // Object.clone copies field references, so the clone shares vPic and vExt with this item.
         o = super.clone();
      } catch (CloneNotSupportedException e) {
      }

      return o;
   }

   public String fullClassName() {
      return "com.duowan.bi.wup.ZB.RecomItem";
   }
}
