/*
 * Holds a response made of an optional Draft, a list of Comment objects, a long and an int, and
 * converts it to and from the JCE stream under tags 0 to 3. The nested Draft carries its own
 * fifteen tags inside tag 0. equals, hashCode and display cover the same four fields in the same
 * order as the tags.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class DraftDetailRsp extends JceStruct implements Cloneable {
   public Draft tDraft;
   public ArrayList<Comment> vComment;
   public long lNextBeginId;
   public int iRelation;
   /**
    * Shared Draft sample, built once on the first readFrom and given to the stream for tag 0.
    */
   static Draft cache_tDraft;
   /**
    * Sample list holding one empty Comment, built on the first readFrom, so the stream is told the
    * element type of tag 1.
    */
   static ArrayList<Comment> cache_vComment;

   public DraftDetailRsp() {
      this.tDraft = null;
      this.vComment = null;
      this.lNextBeginId = 0L;
      this.iRelation = 0;
   }

   public void display(StringBuilder s, int l) {
      JceDisplayer _ds = new JceDisplayer(s, l);
      _ds.display(this.tDraft, "tDraft");
      _ds.display(this.vComment, "vComment");
      _ds.display(this.lNextBeginId, "lNextBeginId");
      _ds.display(this.iRelation, "iRelation");
   }

   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(null == o) {
         return false;
      } else if(this.getClass() != o.getClass()) {
         return false;
      } else {
         DraftDetailRsp other = (DraftDetailRsp)o;
         // Compares the draft, then the comment list, then the long and the int, stopping at the
         // first difference.
         return !JceUtil.equals(this.tDraft, other.tDraft)?false:(!JceUtil.equals(this.vComment, other.vComment)?false:(!JceUtil.equals(this.lNextBeginId, other.lNextBeginId)?false:JceUtil.equals(this.iRelation, other.iRelation)));
      }
   }

   public int hashCode() {
      int[] hashes = new int[]{JceUtil.hashCode(this.tDraft), JceUtil.hashCode(this.vComment), JceUtil.hashCode(this.lNextBeginId), JceUtil.hashCode(this.iRelation)};
      return Arrays.hashCode(hashes);
   }

   public void readFrom(JceInputStream _is) {
      if(cache_tDraft == null) {
         cache_tDraft = new Draft();
      }

      this.tDraft = (Draft)_is.read(cache_tDraft, 0, false);
      if(cache_vComment == null) {
         cache_vComment = new ArrayList();
         Comment comment = new Comment();
         cache_vComment.add(comment);
      }

      this.vComment = (ArrayList)_is.read(cache_vComment, 1, false);
      this.lNextBeginId = _is.read(this.lNextBeginId, 2, false);
      this.iRelation = _is.read(this.iRelation, 3, false);
   }

   public void writeTo(JceOutputStream _os) {
      // The draft and the comment list are skipped when null, while tags 2 and 3 are always
      // written, so a reader always finds lNextBeginId and iRelation.
      if(this.tDraft != null) {
         _os.write(this.tDraft, 0);
      }

      if(this.vComment != null) {
         _os.write(this.vComment, 1);
      }

      _os.write(this.lNextBeginId, 2);
      _os.write(this.iRelation, 3);
   }

   /**
    * The arguments overwrite the null and zero defaults; the list is stored as passed, not copied,
    * so later changes to it show up in this object.
    */
   public DraftDetailRsp(Draft tDraft, ArrayList<Comment> vComment, long lNextBeginId, int iRelation) {
      this.tDraft = null;
      this.vComment = null;
      this.lNextBeginId = 0L;
      this.iRelation = 0;
      this.tDraft = tDraft;
      this.vComment = vComment;
      this.lNextBeginId = lNextBeginId;
      this.iRelation = iRelation;
   }

   public String className() {
      return "ZB.DraftDetailRsp";
   }

   public String fullClassName() {
      return "com.duowan.bi.wup.ZB.DraftDetailRsp";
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
