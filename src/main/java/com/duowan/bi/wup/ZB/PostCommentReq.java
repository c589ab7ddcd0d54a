/*
 * Packs one request into a JCE struct of six tagged fields: UserId tId, lDraftId, text sContent, a
 * string list vPic, lReplyerUid and lReplyerComId at tags 0 to 5. writeTo writes them in tag order
 * and leaves out null object fields, while readFrom reads the same tags back as optional, so the
 * tags must stay paired across both methods. equals and hashCode cover all six fields. The static
 * templates cache_tId and cache_vPic are shared by every instance and created on the first decode.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 发布评论
 */
public class PostCommentReq extends JceStruct implements Cloneable {

    /**
     * Built once on the first readFrom; used only as the decode template for the UserId at tag 0.
     */
    static UserId cache_tId;
    /**
     * A one-element list holding an empty string, so the stream knows the list at tag 3 holds
     * strings.
     */
    static ArrayList<String> cache_vPic;

    /**
     * tId and vPic start null, so tags 0 and 3 are skipped by writeTo until set; sContent starts
     * empty and is still written.
     */
    public PostCommentReq() {
        this.tId = null;
        this.lDraftId = 0L;
        this.sContent = "";
        this.vPic = null;
        this.lReplyerUid = 0L;
        this.lReplyerComId = 0L;
    }

    @Override
    public void display(StringBuilder builder, int level) {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(tId, "tId");
        displayer.display(lDraftId, "lDraftId");
        displayer.display(sContent, "sContent");
        displayer.display(vPic, "vPic");
        displayer.display(lReplyerUid, "lReplyerUid");
        displayer.display(lReplyerComId, "lReplyerComId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            PostCommentReq other = (PostCommentReq) o;
            return !JceUtil.equals(tId, other.tId) ? false : (!JceUtil.equals(lDraftId, other.lDraftId) ? false : (!JceUtil.equals(sContent, other.sContent) ? false : (!JceUtil.equals(vPic, other.vPic) ? false : (!JceUtil.equals(lReplyerUid, other.lReplyerUid) ? false : JceUtil.equals(lReplyerComId, other.lReplyerComId)))));
        } else {
            return false;
        }
    }

    public int hashCode() {
        int[] hashes = new int[]{JceUtil.hashCode(tId), JceUtil.hashCode(lDraftId), JceUtil.hashCode(sContent), JceUtil.hashCode(vPic), JceUtil.hashCode(lReplyerUid), JceUtil.hashCode(lReplyerComId)};
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream stream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }

        // All six tags are optional; primitive reads fall back to the field's current value, which
        // is zero on a default-built object.
        tId = (UserId) stream.read(cache_tId, 0, false);
        lDraftId = stream.read(lDraftId, 1, false);
        sContent = stream.readString(2, false);
        // The null check keeps the template from being rebuilt, so it always holds exactly one
        // element.
        if (cache_vPic == null) {
            cache_vPic = new ArrayList<>();
            String pic = "";
            cache_vPic.add(pic);
        }

        // Unchecked raw cast; the element type comes only from the string in cache_vPic.
        vPic = (ArrayList) stream.read(cache_vPic, 3, false);
        lReplyerUid = stream.read(lReplyerUid, 4, false);
        lReplyerComId = stream.read(lReplyerComId, 5, false);
    }

    public void writeTo(JceOutputStream stream) {
        if (tId != null) {
            stream.write(tId, 0);
        }

        // lDraftId is always written, even when it is 0, unlike the object fields around it.
        stream.write(lDraftId, 1);
        if (sContent != null) {
            stream.write(sContent, 2);
        }

        if (vPic != null) {
            stream.write(vPic, 3);
        }

        stream.write(lReplyerUid, 4);
        stream.write(lReplyerComId, 5);
    }

    public PostCommentReq(UserId tId, long lDraftId, String sContent, ArrayList<String> vPic, long lReplyerUid, long lReplyerComId) {
        this.tId = tId;
        this.lDraftId = lDraftId;
        this.sContent = sContent;
        // vPic is kept by reference, so later edits to the caller's list reach writeTo.
        this.vPic = vPic;
        this.lReplyerUid = lReplyerUid;
        this.lReplyerComId = lReplyerComId;
    }

    public String className() {
        return "ZB.PostCommentReq";
    }

    /**
     * tId and vPic are shared between original and clone; null is returned if super.clone()
     * throws.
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
        return "com.duowan.bi.wup.ZB.PostCommentReq";
    }

    public UserId tId;
    public long lDraftId;
    public String sContent;
    public ArrayList<String> vPic;
    public long lReplyerUid;
    public long lReplyerComId;
}
