/*
 * Defines a JCE request struct for posting content: a UserId, a text string, a list of ContentItem
 * entries, several int codes and a URL string, placed at tags 0 through 8. writeTo skips any of
 * the four object fields that is null and always writes the five ints. readFrom decodes each tag
 * back into the field with the same number, and equals and hashCode span all nine fields. The list
 * is decoded with a one-element prototype list that is built once and shared.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class PostMomentReq extends JceStruct implements Cloneable {
    public int iFrom = 0;
    public int iMomType = 0;
    public int iNum = 0;
    public int iType = 0;
    public int iUploadSrc = 0;
    public String sContent = "";
    public String sUrl = "";
    public UserId tId = null;
    public ArrayList<ContentItem> vItem = null;

    public PostMomentReq() {
    }

    /**
     * Parameters run in tag order 0 to 8, not in the alphabetical field order above, so callers
     * passing values positionally must follow this signature.
     */
    public PostMomentReq(UserId tId, String sContent, ArrayList<ContentItem> vItem, int iType, int iUploadSrc, int iNum, int iMomType, String sUrl, int iFrom) {
        this();
        this.tId = tId;
        this.sContent = sContent;
        this.vItem = vItem;
        this.iType = iType;
        this.iUploadSrc = iUploadSrc;
        this.iNum = iNum;
        this.iMomType = iMomType;
        this.sUrl = sUrl;
        this.iFrom = iFrom;
    }

    public String className() {
        return "ZB.PostMomentReq";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.PostMomentReq";
    }

    public void writeTo(JceOutputStream _os) {
        if (this.tId != null) {
            _os.write(this.tId, 0);
        }
        if (this.sContent != null) {
            _os.write(this.sContent, 1);
        }
        // A null vItem omits tag 2, while an empty list is still written under its tag.
        if (this.vItem != null) {
            _os.write(this.vItem, 2);
        }
        _os.write(this.iType, 3);
        _os.write(this.iUploadSrc, 4);
        _os.write(this.iNum, 5);
        _os.write(this.iMomType, 6);
        if (this.sUrl != null) {
            _os.write(this.sUrl, 7);
        }
        _os.write(this.iFrom, 8);
    }

    static UserId cache_tId;
    /**
     * Shared prototypes for decoding; the list form needs one sample element so the stream knows
     * to decode each entry as a ContentItem.
     */
    static ArrayList<ContentItem> cache_vItem;

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.tId, "tId");
        _ds.display(this.sContent, "sContent");
        _ds.display(this.vItem, "vItem");
        _ds.display(this.iType, "iType");
        _ds.display(this.iUploadSrc, "iUploadSrc");
        _ds.display(this.iNum, "iNum");
        _ds.display(this.iMomType, "iMomType");
        _ds.display(this.sUrl, "sUrl");
        _ds.display(this.iFrom, "iFrom");
    }

    public void readFrom(JceInputStream _is) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = (UserId) _is.read(cache_tId, 0, false);
        this.sContent = _is.readString(1, false);
        // The sample element is added only when the list is first built, so the prototype is
        // created with exactly one ContentItem.
        if (cache_vItem == null) {
            cache_vItem = new ArrayList<>();
            cache_vItem.add(new ContentItem());
        }
        // A missing tag 2 does not raise an error because required is false.
        this.vItem = (ArrayList) _is.read(cache_vItem, 2, false);
        this.iType = _is.read(this.iType, 3, false);
        this.iUploadSrc = _is.read(this.iUploadSrc, 4, false);
        this.iNum = _is.read(this.iNum, 5, false);
        this.iMomType = _is.read(this.iMomType, 6, false);
        // Reads run in ascending tag order from 0 through 8, matching the order in writeTo.
        this.sUrl = _is.readString(7, false);
        this.iFrom = _is.read(this.iFrom, 8, false);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PostMomentReq that = (PostMomentReq) o;
        if (JceUtil.equals(this.tId, that.tId) && JceUtil.equals(this.sContent, that.sContent) && JceUtil.equals(this.vItem, that.vItem) && JceUtil.equals(this.iType, that.iType) && JceUtil.equals(this.iUploadSrc, that.iUploadSrc) && JceUtil.equals(this.iNum, that.iNum) && JceUtil.equals(this.iMomType, that.iMomType) && JceUtil.equals(this.sUrl, that.sUrl) && JceUtil.equals(this.iFrom, that.iFrom)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.sContent), JceUtil.hashCode(this.vItem), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.iUploadSrc), JceUtil.hashCode(this.iNum), JceUtil.hashCode(this.iMomType), JceUtil.hashCode(this.sUrl), JceUtil.hashCode(this.iFrom)});
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }
}
