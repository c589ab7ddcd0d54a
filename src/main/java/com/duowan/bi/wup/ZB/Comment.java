/*
 * Holds one comment record and converts it to and from the JCE tagged binary format. It also gives
 * field-by-field equality, hashing and a text dump. writeTo emits the fields under tags 0 to 8 and
 * readFrom reads the same tags back, so both methods must keep the same tag for each field or
 * peers will misread each other. The three static cache_ fields are shared by all instances and
 * serve only as type templates that tell the reader what to build for the list and nested struct
 * fields.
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
 * 评论信息
 */
public class Comment extends JceStruct implements Cloneable {
    /**
     * Holds one empty string so the reader knows the element type of vPic; it is created on the
     * first readFrom call and reused afterwards.
     */
    static ArrayList<String> cache_vPic;
    static CommentUserInfo cache_tUserInfo;
    static CommentReply cache_tReply;
    public long lComId = 0;//评论id
    public long lDraftId = 0;//草稿id
    public long lUid = 0;//uid
    public String sContent = "";//评论的文本内容
    public ArrayList<String> vPic = null;//评论的配图
    public int iComTime = 0;//评论时间
    public int iState = 0;//状态
    public CommentUserInfo tUserInfo = null;//用户相关信息
    public CommentReply tReply = null;//被评论信息

    /**
     * Writes each field with its name at the given indent level, in the same order as the tags.
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.lComId, "lComId");
        _ds.display(this.lDraftId, "lDraftId");
        _ds.display(this.lUid, "lUid");
        _ds.display(this.sContent, "sContent");
        _ds.display(this.vPic, "vPic");
        _ds.display(this.iComTime, "iComTime");
        _ds.display(this.iState, "iState");
        _ds.display(this.tUserInfo, "tUserInfo");
        _ds.display(this.tReply, "tReply");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        Comment other = (Comment)o;

        // Compares every serialized field, including tUserInfo and tReply through their own
        // equality; two comments that differ only in iState, say 0 against 1, are unequal.
        return (JceUtil.equals(this.lComId, other.lComId)) && (JceUtil.equals(this.lDraftId, other.lDraftId)) && (JceUtil.equals(this.lUid, other.lUid)) && (JceUtil.equals(this.sContent, other.sContent)) && (JceUtil.equals(this.vPic, other.vPic)) && (JceUtil.equals(this.iComTime, other.iComTime)) && (JceUtil.equals(this.iState, other.iState)) && (JceUtil.equals(this.tUserInfo, other.tUserInfo)) && (JceUtil.equals(this.tReply, other.tReply));
    }

    public int hashCode() {
        // Each field's hash is placed in a fixed order and folded by Arrays.hashCode over the same
        // nine fields that equals compares, so equal comments give equal hashes.
        int[] values = {JceUtil.hashCode(this.lComId), JceUtil.hashCode(this.lDraftId), JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sContent), JceUtil.hashCode(this.vPic), JceUtil.hashCode(this.iComTime), JceUtil.hashCode(this.iState), JceUtil.hashCode(this.tUserInfo), JceUtil.hashCode(this.tReply)};

        return Arrays.hashCode(values);
    }

    public void readFrom(JceInputStream _is) {
        // Every read is optional: for a missing numeric tag the current field value passed in
        // comes back, so defaults or values already in the object survive.
        this.lComId = _is.read(this.lComId, 0, false);
        this.lDraftId = _is.read(this.lDraftId, 1, false);
        this.lUid = _is.read(this.lUid, 2, false);
        // No current value is passed for strings, so an absent tag does not preserve the earlier
        // text the way the numeric reads do.
        this.sContent = _is.readString(3, false);

        if (cache_vPic == null) {
            cache_vPic = new ArrayList();
            cache_vPic.add("");
        }
        this.vPic = ((ArrayList)_is.read(cache_vPic, 4, false));
        this.iComTime = _is.read(this.iComTime, 5, false);
        this.iState = _is.read(this.iState, 6, false);
        if (cache_tUserInfo == null) {
            cache_tUserInfo = new CommentUserInfo();
        }
        this.tUserInfo = ((CommentUserInfo)_is.read(cache_tUserInfo, 7, false));
        if (cache_tReply == null) {
            cache_tReply = new CommentReply();
        }
        this.tReply = ((CommentReply)_is.read(cache_tReply, 8, false));
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.lComId, 0);
        _os.write(this.lDraftId, 1);
        _os.write(this.lUid, 2);
        // Null references are skipped rather than written, so their tags are simply absent from
        // the stream, while numeric fields are always written even when zero.
        if (null != this.sContent) {
            _os.write(this.sContent, 3);
        }
        if (null != this.vPic) {
            _os.write(this.vPic, 4);
        }
        _os.write(this.iComTime, 5);
        _os.write(this.iState, 6);
        if (null != this.tUserInfo) {
            _os.write(this.tUserInfo, 7);
        }
        if (null != this.tReply) {
            _os.write(this.tReply, 8);
        }
    }

    public Comment() {
    }

    public Comment(long lComId, long lDraftId, long lUid, String sContent, ArrayList<String> vPic, int iComTime, int iState, CommentUserInfo tUserInfo, CommentReply tReply) {
        this.lComId = lComId;
        this.lDraftId = lDraftId;
        this.lUid = lUid;
        this.sContent = sContent;
        this.vPic = vPic;
        this.iComTime = iComTime;
        this.iState = iState;
        this.tUserInfo = tUserInfo;
        this.tReply = tReply;
    }

    public String className() {
        return "ZB.Comment";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.Comment";
    }

    /**
     * The copy comes from super.clone, and nothing here copies vPic or the nested structs, so the
     * clone shares them with this object; if super.clone throws, null is returned.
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
