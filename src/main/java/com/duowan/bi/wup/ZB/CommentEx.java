/*
 * Holds an extended comment with author details, counters, reply links and nested child comments,
 * and converts it to and from JCE tagged binary form using tags 0 to 20. readFrom and writeTo walk
 * the fields in the same tag order. The entries of vChildComment are themselves CommentEx values,
 * so a tree of replies is encoded and decoded recursively through these same two methods. Null
 * strings and lists are left out on write, while numeric fields are always written. The two static
 * caches are shared templates that tell the reader which element type each list holds.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class CommentEx extends JceStruct implements Cloneable {
    /**
     * Template list whose single empty CommentEx marks the element type of vChildComment; it is
     * built lazily in readFrom, and building it does not recurse because the no-argument
     * constructor does no work.
     */
    static ArrayList<CommentEx> cache_vChildComment;
    /**
     * Template list for vItem holding one empty ContentItem, shared by all instances once created.
     */
    static ArrayList<ContentItem> cache_vItem;

    public long lComId = 0L; // 评论Id
    public long lMomId = 0L; // 动态id
    public long lUid = 0L; // uid

    public String sContent = ""; // 评论文本内容

    public ArrayList<ContentItem> vItem = null; // 评论内容项

    public int iPostTime = 0; // 发表时间

    public int iState = 0; // 状态

    public String sNickname = ""; // 昵称

    public String sIconUrl = ""; // 头像

    public int iFavorNum = 0; // 点赞数

    public int iOperate = 0; // 和评论相关的标记位

    public int iIsHotComment = 0; // 是否热门评论

    public int iChildComNum = 0; // 对应子评论的数量

    public long lParentComId = 0L; // 父评论Id

    public long lReplyToComId = 0L; // 被回复的评论Id

    public long lReplyToUid = 0L; // 被回复用户的uid

    public String sReplyToNickname = ""; // 被回复用户的昵称

    public ArrayList<CommentEx> vChildComment = null; // 子评论

    public int iAuditState = 0; // 该评论对应的动态审核状态

    public int iUploadSrc = 0; // 上报来源
    /**
     * Carried at tag 20, the last tag read and written.
     */
    public int iUserType = 0;

    /**
     * Dumps all 21 fields by name; vChildComment is shown through the displayer, so nested
     * children appear in the same dump.
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.lComId, "lComId");
        _ds.display(this.lMomId, "lMomId");
        _ds.display(this.lUid, "lUid");
        _ds.display(this.sContent, "sContent");
        _ds.display(this.vItem, "vItem");
        _ds.display(this.iPostTime, "iPostTime");
        _ds.display(this.iState, "iState");
        _ds.display(this.sNickname, "sNickname");
        _ds.display(this.sIconUrl, "sIconUrl");
        _ds.display(this.iFavorNum, "iFavorNum");
        _ds.display(this.iOperate, "iOperate");
        _ds.display(this.iIsHotComment, "iIsHotComment");
        _ds.display(this.iChildComNum, "iChildComNum");
        _ds.display(this.lParentComId, "lParentComId");
        _ds.display(this.lReplyToComId, "lReplyToComId");
        _ds.display(this.lReplyToUid, "lReplyToUid");
        _ds.display(this.sReplyToNickname, "sReplyToNickname");
        _ds.display(this.vChildComment, "vChildComment");
        _ds.display(this.iAuditState, "iAuditState");
        _ds.display(this.iUploadSrc, "iUploadSrc");
        _ds.display(this.iUserType, "iUserType");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        CommentEx other = (CommentEx)o;

        // Equality covers all 21 fields, and because vChildComment is compared as a list of
        // CommentEx, comparing two comment trees reaches down into every child.
        return (JceUtil.equals(this.lComId, other.lComId)) && (JceUtil.equals(this.lMomId, other.lMomId)) && (JceUtil.equals(this.lUid, other.lUid)) && (JceUtil.equals(this.sContent, other.sContent)) && (JceUtil.equals(this.vItem, other.vItem)) && (JceUtil.equals(this.iPostTime, other.iPostTime)) && (JceUtil.equals(this.iState, other.iState)) && (JceUtil.equals(this.sNickname, other.sNickname)) && (JceUtil.equals(this.sIconUrl, other.sIconUrl)) && (JceUtil.equals(this.iFavorNum, other.iFavorNum)) && (JceUtil.equals(this.iOperate, other.iOperate)) && (JceUtil.equals(this.iIsHotComment, other.iIsHotComment)) && (JceUtil.equals(this.iChildComNum, other.iChildComNum)) && (JceUtil.equals(this.lParentComId, other.lParentComId)) && (JceUtil.equals(this.lReplyToComId, other.lReplyToComId)) && (JceUtil.equals(this.lReplyToUid, other.lReplyToUid)) && (JceUtil.equals(this.sReplyToNickname, other.sReplyToNickname)) && (JceUtil.equals(this.vChildComment, other.vChildComment)) && (JceUtil.equals(this.iAuditState, other.iAuditState)) && (JceUtil.equals(this.iUploadSrc, other.iUploadSrc)) && (JceUtil.equals(this.iUserType, other.iUserType));
    }

    public int hashCode() {
        // Folds the 21 per-field hashes in declaration order with Arrays.hashCode, matching the
        // fields compared in equals so equal comments hash alike.
        int[] values = {JceUtil.hashCode(this.lComId), JceUtil.hashCode(this.lMomId), JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sContent), JceUtil.hashCode(this.vItem), JceUtil.hashCode(this.iPostTime), JceUtil.hashCode(this.iState), JceUtil.hashCode(this.sNickname), JceUtil.hashCode(this.sIconUrl), JceUtil.hashCode(this.iFavorNum), JceUtil.hashCode(this.iOperate), JceUtil.hashCode(this.iIsHotComment), JceUtil.hashCode(this.iChildComNum), JceUtil.hashCode(this.lParentComId), JceUtil.hashCode(this.lReplyToComId), JceUtil.hashCode(this.lReplyToUid), JceUtil.hashCode(this.sReplyToNickname), JceUtil.hashCode(this.vChildComment), JceUtil.hashCode(this.iAuditState), JceUtil.hashCode(this.iUploadSrc), JceUtil.hashCode(this.iUserType)};

        return Arrays.hashCode(values);
    }

    public void readFrom(JceInputStream _is) {
        // Each optional numeric read falls back to the value already in the field when its tag is
        // missing, so reading into a reused object keeps the old numbers for absent tags.
        this.lComId = _is.read(this.lComId, 0, false);
        this.lMomId = _is.read(this.lMomId, 1, false);
        this.lUid = _is.read(this.lUid, 2, false);
        this.sContent = _is.readString(3, false);

        // The template is filled on first use only; later calls reuse the same shared list.
        if (cache_vItem == null) {
            cache_vItem = new ArrayList();
            ContentItem tmp0 = new ContentItem();
            cache_vItem.add(tmp0);
        }

        this.vItem = ((ArrayList)_is.read(cache_vItem, 4, false));
        this.iPostTime = _is.read(this.iPostTime, 5, false);
        this.iState = _is.read(this.iState, 6, false);
        this.sNickname = _is.readString(7, false);
        this.sIconUrl = _is.readString(8, false);
        this.iFavorNum = _is.read(this.iFavorNum, 9, false);
        this.iOperate = _is.read(this.iOperate, 10, false);
        this.iIsHotComment = _is.read(this.iIsHotComment, 11, false);
        this.iChildComNum = _is.read(this.iChildComNum, 12, false);
        this.lParentComId = _is.read(this.lParentComId, 13, false);
        this.lReplyToComId = _is.read(this.lReplyToComId, 14, false);
        this.lReplyToUid = _is.read(this.lReplyToUid, 15, false);
        // String reads pass no fallback value, unlike the numeric reads around them.
        this.sReplyToNickname = _is.readString(16, false);

        // A single CommentEx placed in the template is enough for the reader to decode each child,
        // and each child's own readFrom decodes its children in turn.
        if (cache_vChildComment == null) {
            cache_vChildComment = new ArrayList();
            CommentEx tmp1 = new CommentEx();
            cache_vChildComment.add(tmp1);
        }

        this.vChildComment = ((ArrayList)_is.read(cache_vChildComment, 17, false));
        // Tags 18 to 20 follow the child list; a stream that holds none of them leaves these three
        // fields at their current values.
        this.iAuditState = _is.read(this.iAuditState, 18, false);
        this.iUploadSrc = _is.read(this.iUploadSrc, 19, false);
        this.iUserType = _is.read(this.iUserType, 20, false);
    }

    public void writeTo(JceOutputStream _os) {
        // Writes tags in ascending order 0 to 20, mirroring readFrom; renumbering a tag on one
        // side only breaks decoding for every peer.
        _os.write(this.lComId, 0);
        _os.write(this.lMomId, 1);
        _os.write(this.lUid, 2);
        if (null != this.sContent) {
            _os.write(this.sContent, 3);
        }
        if (null != this.vItem) {
            _os.write(this.vItem, 4);
        }
        _os.write(this.iPostTime, 5);
        _os.write(this.iState, 6);
        if (null != this.sNickname) {
            _os.write(this.sNickname, 7);
        }
        if (null != this.sIconUrl) {
            _os.write(this.sIconUrl, 8);
        }
        _os.write(this.iFavorNum, 9);
        _os.write(this.iOperate, 10);
        _os.write(this.iIsHotComment, 11);
        _os.write(this.iChildComNum, 12);
        _os.write(this.lParentComId, 13);
        _os.write(this.lReplyToComId, 14);
        _os.write(this.lReplyToUid, 15);
        if (null != this.sReplyToNickname) {
            _os.write(this.sReplyToNickname, 16);
        }
        // Leaving a null child list out means a reader sees tag 17 as absent rather than as an
        // empty list.
        if (null != this.vChildComment) {
            _os.write(this.vChildComment, 17);
        }
        _os.write(this.iAuditState, 18);
        _os.write(this.iUploadSrc, 19);
        _os.write(this.iUserType, 20);
    }

    public CommentEx() {
    }

    /**
     * Stores every argument as given, including the two lists by reference, so later changes to
     * those lists show through this object.
     */
    public CommentEx(long lComId, long lMomId, long lUid, String sContent, ArrayList<ContentItem> vItem, int iPostTime, int iState, String sNickname, String sIconUrl, int iFavorNum, int iOperate, int iIsHotComment, int iChildComNum, long lParentComId, long lReplyToComId, long lReplyToUid, String sReplyToNickname, ArrayList<CommentEx> vChildComment, int iAuditState, int iUploadSrc, int iUserType) {
        this.lComId = lComId;
        this.lMomId = lMomId;
        this.lUid = lUid;
        this.sContent = sContent;
        this.vItem = vItem;
        this.iPostTime = iPostTime;
        this.iState = iState;
        this.sNickname = sNickname;
        this.sIconUrl = sIconUrl;
        this.iFavorNum = iFavorNum;
        this.iOperate = iOperate;
        this.iIsHotComment = iIsHotComment;
        this.iChildComNum = iChildComNum;
        this.lParentComId = lParentComId;
        this.lReplyToComId = lReplyToComId;
        this.lReplyToUid = lReplyToUid;
        this.sReplyToNickname = sReplyToNickname;
        this.vChildComment = vChildComment;
        this.iAuditState = iAuditState;
        this.iUploadSrc = iUploadSrc;
        this.iUserType = iUserType;
    }

    public String className() {
        return "ZB.CommentEx";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.CommentEx";
    }

    /**
     * Returns a copy from super.clone without copying vItem or vChildComment, so the copy and the
     * original share the same lists and child comments; null comes back if super.clone throws.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        }
        catch (CloneNotSupportedException ex) {
        }
        return o;
    }
}
