/*
 * A record of 21 fields that embeds a list of ContentItem, a MomUserInfo and an Advertisement, and
 * is itself nested in MomComment at tag 0. Each field is bound to one JCE tag, from 0 to 20 in
 * declaration order. readFrom, writeTo, display, equals and hashCode all walk the fields in that
 * same order. readFrom builds three static template objects on demand to tell the stream which
 * nested types to decode. writeTo always writes the int and long fields but leaves out null
 * strings, a null list and null nested records.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class Moment extends JceStruct implements Cloneable {
    /**
     * The three static templates are shared by all Moment instances and created lazily in
     * readFrom; they guide the decoding of tags 20, 11 and 3.
     */
    static Advertisement cache_tAd;
    static MomUserInfo cache_tUserInfo;
    static ArrayList<ContentItem> cache_vItem;
    public long lMomId;
    public long lUid;
    public String sContent;
    public ArrayList<ContentItem> vItem;
    public int iPostTime;
    public int iState;
    public int iViewNum;
    public int iFavorNum;
    public int iCommentNum;
    public int iShareNum;
    public int iOperate;
    public MomUserInfo tUserInfo;
    public int iAuditState;
    public int iType;
    public int iRelation;
    public int iUploadSrc;
    public int iBarId;
    public String sUrl;
    public int iNum;
    public String sBarName;
    public Advertisement tAd;

    /**
     * Strings default to empty, and the list and nested records default to null. A freshly built
     * Moment therefore writes tags 2, 17 and 19 but omits tags 3, 11 and 20.
     */
    public Moment() {
        this.lMomId = 0;
        this.lUid = 0;
        this.sContent = "";
        this.vItem = null;
        this.iPostTime = 0;
        this.iState = 0;
        this.iViewNum = 0;
        this.iFavorNum = 0;
        this.iCommentNum = 0;
        this.iShareNum = 0;
        this.iOperate = 0;
        this.tUserInfo = null;
        this.iAuditState = 0;
        this.iType = 0;
        this.iRelation = 0;
        this.iUploadSrc = 0;
        this.iBarId = 0;
        this.sUrl = "";
        this.iNum = 0;
        this.sBarName = "";
        this.tAd = null;
    }

    public String className() {
        return "ZB.Moment";
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // If super.clone throws CloneNotSupportedException, the exception is swallowed and
            // null is returned.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lMomId, "lMomId");
        _ds.display(lUid, "lUid");
        _ds.display(sContent, "sContent");
        _ds.display(vItem, "vItem");
        _ds.display(iPostTime, "iPostTime");
        _ds.display(iState, "iState");
        _ds.display(iViewNum, "iViewNum");
        _ds.display(iFavorNum, "iFavorNum");
        _ds.display(iCommentNum, "iCommentNum");
        _ds.display(iShareNum, "iShareNum");
        _ds.display(iOperate, "iOperate");
        _ds.display(tUserInfo, "tUserInfo");
        _ds.display(iAuditState, "iAuditState");
        _ds.display(iType, "iType");
        _ds.display(iRelation, "iRelation");
        _ds.display(iUploadSrc, "iUploadSrc");
        _ds.display(iBarId, "iBarId");
        _ds.display(sUrl, "sUrl");
        _ds.display(iNum, "iNum");
        _ds.display(sBarName, "sBarName");
        _ds.display(tAd, "tAd");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Moment t = (Moment) o;
        // All 21 fields must match, with the numeric fields compared through JceUtil just like the
        // objects. A subclass never matches because of the getClass test.
        return JceUtil.equals(lMomId, t.lMomId) && JceUtil.equals(lUid, t.lUid) && JceUtil.equals(sContent, t.sContent) && JceUtil.equals(vItem, t.vItem) && JceUtil.equals(iPostTime, t.iPostTime) && JceUtil.equals(iState, t.iState) && JceUtil.equals(iViewNum, t.iViewNum) && JceUtil.equals(iFavorNum, t.iFavorNum) && JceUtil.equals(iCommentNum, t.iCommentNum) && JceUtil.equals(iShareNum, t.iShareNum) && JceUtil.equals(iOperate, t.iOperate) && JceUtil.equals(tUserInfo, t.tUserInfo) && JceUtil.equals(iAuditState, t.iAuditState) && JceUtil.equals(iType, t.iType) && JceUtil.equals(iRelation, t.iRelation) && JceUtil.equals(iUploadSrc, t.iUploadSrc) && JceUtil.equals(iBarId, t.iBarId) && JceUtil.equals(sUrl, t.sUrl) && JceUtil.equals(iNum, t.iNum) && JceUtil.equals(sBarName, t.sBarName) && JceUtil.equals(tAd, t.tAd);
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.Moment";
    }

    @Override
    public int hashCode() {
        // The array length of 21 must equal the number of fields; adding a field without growing
        // the array would throw ArrayIndexOutOfBoundsException at the new index.
        int[] iArr = new int[21];
        iArr[0] = JceUtil.hashCode(lMomId);
        iArr[1] = JceUtil.hashCode(lUid);
        iArr[2] = JceUtil.hashCode(sContent);
        iArr[3] = JceUtil.hashCode(vItem);
        iArr[4] = JceUtil.hashCode(iPostTime);
        iArr[5] = JceUtil.hashCode(iState);
        iArr[6] = JceUtil.hashCode(iViewNum);
        iArr[7] = JceUtil.hashCode(iFavorNum);
        iArr[8] = JceUtil.hashCode(iCommentNum);
        iArr[9] = JceUtil.hashCode(iShareNum);
        iArr[10] = JceUtil.hashCode(iOperate);
        iArr[11] = JceUtil.hashCode(tUserInfo);
        iArr[12] = JceUtil.hashCode(iAuditState);
        iArr[13] = JceUtil.hashCode(iType);
        iArr[14] = JceUtil.hashCode(iRelation);
        iArr[15] = JceUtil.hashCode(iUploadSrc);
        iArr[16] = JceUtil.hashCode(iBarId);
        iArr[17] = JceUtil.hashCode(sUrl);
        iArr[18] = JceUtil.hashCode(iNum);
        iArr[19] = JceUtil.hashCode(sBarName);
        iArr[20] = JceUtil.hashCode(tAd);
        return Arrays.hashCode(iArr);
    }

    /**
     * Every argument is stored as given, including null strings, a null list or null records,
     * which writeTo then leaves out.
     */
    public Moment(long lMomId, long lUid, String sContent, ArrayList<ContentItem> vItem, int iPostTime, int iState, int iViewNum, int iFavorNum, int iCommentNum, int iShareNum, int iOperate, MomUserInfo tUserInfo, int iAuditState, int iType, int iRelation, int iUploadSrc, int iBarId, String sUrl, int iNum, String sBarName, Advertisement tAd) {
        this.lMomId = lMomId;
        this.lUid = lUid;
        this.sContent = sContent;
        this.vItem = vItem;
        this.iPostTime = iPostTime;
        this.iState = iState;
        this.iViewNum = iViewNum;
        this.iFavorNum = iFavorNum;
        this.iCommentNum = iCommentNum;
        this.iShareNum = iShareNum;
        this.iOperate = iOperate;
        this.tUserInfo = tUserInfo;
        this.iAuditState = iAuditState;
        this.iType = iType;
        this.iRelation = iRelation;
        this.iUploadSrc = iUploadSrc;
        this.iBarId = iBarId;
        this.sUrl = sUrl;
        this.iNum = iNum;
        this.sBarName = sBarName;
        this.tAd = tAd;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Numeric reads pass the field's current value, so an absent optional tag keeps whatever
        // the object held: 0 on a new Moment, or the old value on a reused one.
        this.lMomId = _is.read(this.lMomId, 0, false);
        this.lUid = _is.read(this.lUid, 1, false);
        this.sContent = _is.readString(2, false);
        // The template list holds one ContentItem so the stream can tell the element type of the
        // tag 3 list; it is built only on the first decode.
        if (cache_vItem == null) {
            cache_vItem = new ArrayList<>();
            cache_vItem.add(new ContentItem());
        }
        this.vItem = (ArrayList) _is.read(cache_vItem, 3, false);
        this.iPostTime = _is.read(this.iPostTime, 4, false);
        this.iState = _is.read(this.iState, 5, false);
        this.iViewNum = _is.read(this.iViewNum, 6, false);
        this.iFavorNum = _is.read(this.iFavorNum, 7, false);
        this.iCommentNum = _is.read(this.iCommentNum, 8, false);
        this.iShareNum = _is.read(this.iShareNum, 9, false);
        this.iOperate = _is.read(this.iOperate, 10, false);
        if (cache_tUserInfo == null) {
            cache_tUserInfo = new MomUserInfo();
        }
        // Tag 11 decodes a nested MomUserInfo, which has its own tag layout of 0 to 3 inside this
        // field.
        this.tUserInfo = (MomUserInfo) _is.read(cache_tUserInfo, 11, false);
        this.iAuditState = _is.read(this.iAuditState, 12, false);
        this.iType = _is.read(this.iType, 13, false);
        this.iRelation = _is.read(this.iRelation, 14, false);
        this.iUploadSrc = _is.read(this.iUploadSrc, 15, false);
        this.iBarId = _is.read(this.iBarId, 16, false);
        // Strings are assigned straight from readString with no fallback, unlike the numeric
        // fields.
        this.sUrl = _is.readString(17, false);
        this.iNum = _is.read(this.iNum, 18, false);
        this.sBarName = _is.readString(19, false);
        if (cache_tAd == null) {
            cache_tAd = new Advertisement();
        }
        // Advertisement at tag 20 is the last field, and the ascending tag order here matches the
        // order in which writeTo emits the fields.
        this.tAd = (Advertisement) _is.read(cache_tAd, 20, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // These tags must stay identical to readFrom; if the numbers drifted, a peer would decode
        // values into the wrong fields.
        _os.write(this.lMomId, 0);
        _os.write(this.lUid, 1);
        // Null checks appear only on the six reference fields; the 15 int and long fields are
        // always written.
        if (this.sContent != null) {
            _os.write(this.sContent, 2);
        }
        if (this.vItem != null) {
            _os.write(this.vItem, 3);
        }
        _os.write(this.iPostTime, 4);
        _os.write(this.iState, 5);
        _os.write(this.iViewNum, 6);
        _os.write(this.iFavorNum, 7);
        _os.write(this.iCommentNum, 8);
        _os.write(this.iShareNum, 9);
        _os.write(this.iOperate, 10);
        if (this.tUserInfo != null) {
            _os.write(this.tUserInfo, 11);
        }
        _os.write(this.iAuditState, 12);
        _os.write(this.iType, 13);
        _os.write(this.iRelation, 14);
        _os.write(this.iUploadSrc, 15);
        _os.write(this.iBarId, 16);
        if (this.sUrl != null) {
            _os.write(this.sUrl, 17);
        }
        _os.write(this.iNum, 18);
        if (this.sBarName != null) {
            _os.write(this.sBarName, 19);
        }
        // With tAd null, the output ends at tag 19, or at tag 18 if sBarName is null too.
        if (this.tAd != null) {
            _os.write(this.tAd, 20);
        }
    }
}
