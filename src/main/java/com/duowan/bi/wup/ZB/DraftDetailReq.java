/*
 * Holds a request built from a nested UserId and four numeric fields (lDraftId, lBeginId, iType,
 * lId), and converts it to and from the JCE stream under tags 0 to 4. writeTo and readFrom must
 * keep the same tag for each field, and equals, hashCode and display cover the same five fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DraftDetailReq extends JceStruct implements Cloneable {
   public UserId tId;
   public long lDraftId;
   public long lBeginId;
   public int iType;
   public long lId;
   /**
    * Shared UserId sample, created on the first readFrom and passed to the stream for tag 0.
    */
   static UserId cache_tId;

   public DraftDetailReq() {
      this.tId = null;
      this.lDraftId = 0L;
      this.lBeginId = 0L;
      this.iType = 0;
      this.lId = 0L;
   }

   public void display(StringBuilder s, int l) {
      JceDisplayer _ds = new JceDisplayer(s, l);
      _ds.display(this.tId, "tId");
      _ds.display(this.lDraftId, "lDraftId");
      _ds.display(this.lBeginId, "lBeginId");
      _ds.display(this.iType, "iType");
      _ds.display(this.lId, "lId");
   }

   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(null == o) {
         return false;
      } else if(this.getClass() != o.getClass()) {
         return false;
      } else {
         DraftDetailReq other = (DraftDetailReq)o;
         // Compares tId first, so two requests with different users fail without the numbers being
         // checked.
         return !JceUtil.equals(this.tId, other.tId)?false:(!JceUtil.equals(this.lDraftId, other.lDraftId)?false:(!JceUtil.equals(this.lBeginId, other.lBeginId)?false:(!JceUtil.equals(this.iType, other.iType)?false:JceUtil.equals(this.lId, other.lId))));
      }
   }

   public int hashCode() {
      int[] hashes = new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lDraftId), JceUtil.hashCode(this.lBeginId), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.lId)};
      return Arrays.hashCode(hashes);
   }

   public void readFrom(JceInputStream _is) {
      if(cache_tId == null) {
         cache_tId = new UserId();
      }

      // Tag 0 is read first, before the longs and the int, matching the order that writeTo uses.
      this.tId = (UserId)_is.read(cache_tId, 0, false);
      this.lDraftId = _is.read(this.lDraftId, 1, false);
      this.lBeginId = _is.read(this.lBeginId, 2, false);
      this.iType = _is.read(this.iType, 3, false);
      this.lId = _is.read(this.lId, 4, false);
   }

   public void writeTo(JceOutputStream _os) {
      // tId is the only optional field: when it is null, tag 0 is left out and the output starts
      // at tag 1; the other four are always written, even when 0.
      if(this.tId != null) {
         _os.write(this.tId, 0);
      }

      _os.write(this.lDraftId, 1);
      _os.write(this.lBeginId, 2);
      _os.write(this.iType, 3);
      _os.write(this.lId, 4);
   }

   /**
    * Defaults are set and then replaced by the arguments, so passing a null tId produces a request
    * whose tag 0 is never written.
    */
   public DraftDetailReq(UserId tId, long lDraftId, long lBeginId, int iType, long lId) {
      this.tId = null;
      this.lDraftId = 0L;
      this.lBeginId = 0L;
      this.iType = 0;
      this.lId = 0L;
      this.tId = tId;
      this.lDraftId = lDraftId;
      this.lBeginId = lBeginId;
      this.iType = iType;
      this.lId = lId;
   }

   public String className() {
      return "ZB.DraftDetailReq";
   }

   public String fullClassName() {
      return "com.duowan.bi.wup.ZB.DraftDetailReq";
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
