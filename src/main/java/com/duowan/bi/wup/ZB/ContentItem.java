/*
 * Holds one content entry made of a type code, a picture string and an optional nested VideoBase,
 * and converts it to and from the tagged JCE stream format. readFrom and writeTo must use the same
 * tag for each field (0, 1, 2), and equals and hashCode cover the same three fields, so a new
 * field has to be added in all four places.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ContentItem extends JceStruct implements Cloneable {
   public int iContentType;
   public String sPicUrl;
   public VideoBase tVideo;
   /**
    * Shared by all instances and created on the first readFrom, it gives the stream a VideoBase
    * sample for decoding tag 2.
    */
   static VideoBase cache_tVideo;

   public ContentItem() {
      this.iContentType = 0;
      this.sPicUrl = "";
      this.tVideo = null;
   }

   public void display(StringBuilder s, int l) {
      JceDisplayer _ds = new JceDisplayer(s, l);
      _ds.display(this.iContentType, "iContentType");
      _ds.display(this.sPicUrl, "sPicUrl");
      _ds.display(this.tVideo, "tVideo");
   }

   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(null == o) {
         return false;
      } else if(this.getClass() != o.getClass()) {
         return false;
      } else {
         ContentItem other = (ContentItem)o;
         // Fields are compared in declaration order, and the first mismatch returns false without
         // checking the rest.
         return !JceUtil.equals(this.iContentType, other.iContentType)?false:(!JceUtil.equals(this.sPicUrl, other.sPicUrl)?false:JceUtil.equals(this.tVideo, other.tVideo));
      }
   }

   public int hashCode() {
      int[] hashes = new int[]{JceUtil.hashCode(this.iContentType), JceUtil.hashCode(this.sPicUrl), JceUtil.hashCode(this.tVideo)};
      // Arrays.hashCode folds the three field hashes as ((31+h0)*31+h1)*31+h2; for hashes 1, 2 and
      // 3 that is 30817.
      return Arrays.hashCode(hashes);
   }

   public void readFrom(JceInputStream _is) {
      this.iContentType = _is.read(this.iContentType, 0, false);
      this.sPicUrl = _is.readString(1, false);
      if(cache_tVideo == null) {
         cache_tVideo = new VideoBase();
      }

      this.tVideo = (VideoBase)_is.read(cache_tVideo, 2, false);
   }

   public void writeTo(JceOutputStream _os) {
      _os.write(this.iContentType, 0);
      // The int at tag 0 is always written, but the string and the video are written only when
      // non-null, so a null field leaves its tag out of the output.
      if(this.sPicUrl != null) {
         _os.write(this.sPicUrl, 1);
      }

      if(this.tVideo != null) {
         _os.write(this.tVideo, 2);
      }

   }

   public ContentItem(int iContentType, String sPicUrl, VideoBase tVideo) {
      this.iContentType = 0;
      this.sPicUrl = "";
      this.tVideo = null;
      this.iContentType = iContentType;
      this.sPicUrl = sPicUrl;
      this.tVideo = tVideo;
   }

   public String className() {
      return "ZB.ContentItem";
   }

   public String fullClassName() {
      return "com.duowan.bi.wup.ZB.ContentItem";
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
