/*
 * Carries one request of ten fields as a JCE struct with tags 0 to 9: a UserId tId, lMomId, text
 * sContent, a list vItem of ContentItem, lParentComId, lReplyToUid, lReplyToComId, iUploadSrc,
 * iMomSrc and lAuthorUid. writeTo walks the fields in tag order and skips null object fields,
 * while readFrom reads the same tags back, all as optional, so both methods must keep the same tag
 * per field. equals and hashCode cover all ten fields. Two static templates, shared by every
 * instance and built on the first decode, tell the stream which types to create for tags 0 and 3.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class PostCommentExReq extends JceStruct implements Cloneable {

    /**
     * Built once by the first readFrom and shared across instances; it is used only as the decode
     * template for tag 0.
     */
    static UserId cache_tId;
    /**
     * A one-element list built in readFrom; its single ContentItem gives the stream the element
     * type to build for the list at tag 3.
     */
    static ArrayList<ContentItem> cache_vItem;

    /**
     * tId and vItem start null, so tags 0 and 3 are skipped by writeTo until set; sContent starts
     * empty, so tag 2 is still written.
     */
    public PostCommentExReq() {
        this.tId = null;
        this.lMomId = 0L;
        this.sContent = "";
        this.vItem = null;
        this.lParentComId = 0L;
        this.lReplyToUid = 0L;
        this.lReplyToComId = 0L;
        this.iUploadSrc = 0;
        this.iMomSrc = 0;
        this.lAuthorUid = 0L;
    }

    @Override
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.tId, "tId");
        displayer.display(this.lMomId, "lMomId");
        displayer.display(this.sContent, "sContent");
        displayer.display(this.vItem, "vItem");
        displayer.display(this.lParentComId, "lParentComId");
        displayer.display(this.lReplyToUid, "lReplyToUid");
        displayer.display(this.lReplyToComId, "lReplyToComId");
        displayer.display(this.iUploadSrc, "iUploadSrc");
        displayer.display(this.iMomSrc, "iMomSrc");
        displayer.display(this.lAuthorUid, "lAuthorUid");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            PostCommentExReq other = (PostCommentExReq) o;
            // Checks the ten fields in tag order and returns false at the first mismatch, so the
            // result depends on every field, including the list vItem.
            return !JceUtil.equals(this.tId, other.tId) ? false : (!JceUtil.equals(this.lMomId, other.lMomId) ? false : (!JceUtil.equals(this.sContent, other.sContent) ? false : (!JceUtil.equals(this.vItem, other.vItem) ? false : (!JceUtil.equals(this.lParentComId, other.lParentComId) ? false : (!JceUtil.equals(this.lReplyToUid, other.lReplyToUid) ? false : (!JceUtil.equals(this.lReplyToComId, other.lReplyToComId) ? false : (!JceUtil.equals(this.iUploadSrc, other.iUploadSrc) ? false : (!JceUtil.equals(this.iMomSrc, other.iMomSrc) ? false : JceUtil.equals(this.lAuthorUid, other.lAuthorUid)))))))));
        } else {
            return false;
        }
    }

    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.sContent), JceUtil.hashCode(this.vItem), JceUtil.hashCode(this.lParentComId), JceUtil.hashCode(this.lReplyToUid), JceUtil.hashCode(this.lReplyToComId), JceUtil.hashCode(this.iUploadSrc), JceUtil.hashCode(this.iMomSrc), JceUtil.hashCode(this.lAuthorUid)};
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        // All ten tags are read as optional; primitive reads pass the field's current value as
        // their fallback, so a missing tag on a fresh object leaves zero.
        this.tId = (UserId) stream.read(cache_tId, 0, false);
        this.lMomId = stream.read(this.lMomId, 1, false);
        this.sContent = stream.readString(2, false);
        // The null check keeps the template from being rebuilt on later calls, so the list always
        // holds exactly one ContentItem.
        if (cache_vItem == null) {
            cache_vItem = new ArrayList<>();
            ContentItem item = new ContentItem();
            cache_vItem.add(item);
        }

        // The raw ArrayList cast is unchecked; the element type comes only from the ContentItem
        // inside cache_vItem.
        this.vItem = (ArrayList) stream.read(cache_vItem, 3, false);
        this.lParentComId = stream.read(this.lParentComId, 4, false);
        this.lReplyToUid = stream.read(this.lReplyToUid, 5, false);
        this.lReplyToComId = stream.read(this.lReplyToComId, 6, false);
        this.iUploadSrc = stream.read(this.iUploadSrc, 7, false);
        this.iMomSrc = stream.read(this.iMomSrc, 8, false);
        this.lAuthorUid = stream.read(this.lAuthorUid, 9, false);
    }

    public void writeTo(JceOutputStream stream) {
        // Null object fields are omitted rather than written, which readFrom accepts because every
        // tag is optional.
        if (this.tId != null) {
            stream.write(this.tId, 0);
        }

        stream.write(this.lMomId, 1);
        if (this.sContent != null) {
            stream.write(this.sContent, 2);
        }

        if (this.vItem != null) {
            stream.write(this.vItem, 3);
        }

        // The long and int fields from tag 4 onward are written unconditionally, so zero values
        // still appear in the stream.
        stream.write(this.lParentComId, 4);
        stream.write(this.lReplyToUid, 5);
        stream.write(this.lReplyToComId, 6);
        stream.write(this.iUploadSrc, 7);
        stream.write(this.iMomSrc, 8);
        stream.write(this.lAuthorUid, 9);
    }

    public PostCommentExReq(UserId tId, long lMomId, String sContent, ArrayList<ContentItem> vItem, long lParentComId, long lReplyToUid, long lReplyToComId, int iUploadSrc, int iMomSrc, long lAuthorUid) {
        this.tId = tId;
        this.lMomId = lMomId;
        this.sContent = sContent;
        // vItem is stored by reference, so later changes to the caller's list show up in what
        // writeTo sends.
        this.vItem = vItem;
        this.lParentComId = lParentComId;
        this.lReplyToUid = lReplyToUid;
        this.lReplyToComId = lReplyToComId;
        this.iUploadSrc = iUploadSrc;
        this.iMomSrc = iMomSrc;
        this.lAuthorUid = lAuthorUid;
    }

    public String className() {
        return "ZB.PostCommentExReq";
    }

    /**
     * Nothing here duplicates tId or vItem, so the clone shares those objects with the original;
     * null is returned if super.clone() throws.
     */
    public Object clone() {
        Object copy = null;

        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
        }

        return copy;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PostCommentExReq";
    }

    public UserId tId;
    public long lMomId;
    public String sContent;
    public ArrayList<ContentItem> vItem;
    public long lParentComId;
    public long lReplyToUid;
    public long lReplyToComId;
    public int iUploadSrc;
    public int iMomSrc;
    public long lAuthorUid;
}
