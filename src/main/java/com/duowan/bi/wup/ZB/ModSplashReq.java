/*
 * Carries fifteen values, ints, a long, several strings and a list of strings, as a JCE struct
 * whose fields map in declaration order onto tags 0 to 14. writeTo emits them in ascending tag
 * order and readFrom reads them back under the same tags, each marked optional; a tag changed on
 * one side only would send data into the wrong field. equals, hashCode and display each walk all
 * fifteen fields in that same order, so a new field needs an entry in every one of these methods.
 * The static cache_vPicUrl is built on the first readFrom and shared by every instance.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ModSplashReq extends JceStruct implements Cloneable{
    public int iOpType = 0;
    public long lId = 0l;
    /**
     * Null by default, so writeTo leaves out tag 2 unless a list has been set.
     */
    public ArrayList<String> vPicUrl = null;
    public String sLink = "";
    public int iBeginTime = 0;
    public int iEndTime = 0;
    public int iShowTime = 0;
    public int iType = 0;
    public int iUrlOperType = 0;
    public String sPkgName = "";
    public String sAppName = "";
    public int iState = 0;
    public int iOsType = 0;
    public String sVersion = "";
    public String sExternAdId = "";

    public ModSplashReq() {
    }

    /**
     * Stores each argument as given, the list included; no copy of vPicUrl is made here.
     */
    public ModSplashReq(int iOpType, long lId, ArrayList<String> vPicUrl, String sLink, int iBeginTime, int iEndTime, int iShowTime, int iType, int iUrlOperType, String sPkgName, String sAppName, int iState, int iOsType, String sVersion, String sExternAdId) {
        this.iOpType = iOpType;
        this.lId = lId;
        this.vPicUrl = vPicUrl;
        this.sLink = sLink;
        this.iBeginTime = iBeginTime;
        this.iEndTime = iEndTime;
        this.iShowTime = iShowTime;
        this.iType = iType;
        this.iUrlOperType = iUrlOperType;
        this.sPkgName = sPkgName;
        this.sAppName = sAppName;
        this.iState = iState;
        this.iOsType = iOsType;
        this.sVersion = sVersion;
        this.sExternAdId = sExternAdId;
    }

    public String className() {
        return "ZB.ModSplashReq";
    }

    /**
     * Returns super.clone(), or null if that throws CloneNotSupportedException.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    
    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.ModSplashReq";
    }

    
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.iOpType, "iOpType");
        _ds.display(this.lId, "lId");
        _ds.display(this.vPicUrl, "vPicUrl");
        _ds.display(this.sLink, "sLink");
        _ds.display(this.iBeginTime, "iBeginTime");
        _ds.display(this.iEndTime, "iEndTime");
        _ds.display(this.iShowTime, "iShowTime");
        _ds.display(this.iType, "iType");
        _ds.display(this.iUrlOperType, "iUrlOperType");
        _ds.display(this.sPkgName, "sPkgName");
        _ds.display(this.sAppName, "sAppName");
        _ds.display(this.iState, "iState");
        _ds.display(this.iOsType, "iOsType");
        _ds.display(this.sVersion, "sVersion");
        _ds.display(this.sExternAdId, "sExternAdId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ModSplashReq that = (ModSplashReq) o;
        return JceUtil.equals(this.iOpType, that.iOpType) &&
                JceUtil.equals(this.lId, that.lId) &&
                JceUtil.equals(this.vPicUrl, that.vPicUrl) &&
                JceUtil.equals(this.sLink, that.sLink) &&
                JceUtil.equals(this.iBeginTime, that.iBeginTime) &&
                JceUtil.equals(this.iEndTime, that.iEndTime) &&
                JceUtil.equals(this.iShowTime, that.iShowTime) &&
                JceUtil.equals(this.iType, that.iType) &&
                JceUtil.equals(this.iUrlOperType, that.iUrlOperType) &&
                JceUtil.equals(this.sPkgName, that.sPkgName) &&
                JceUtil.equals(this.sAppName, that.sAppName) &&
                JceUtil.equals(this.iState, that.iState) &&
                JceUtil.equals(this.iOsType, that.iOsType) &&
                JceUtil.equals(this.sVersion, that.sVersion) &&
                JceUtil.equals(this.sExternAdId, that.sExternAdId);
    }

    
    /**
     * Combines the per-field hashes of the same fifteen fields that equals compares, so objects
     * that are equal hash alike.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.iOpType), JceUtil.hashCode(this.lId), JceUtil.hashCode(this.vPicUrl), JceUtil.hashCode(this.sLink), JceUtil.hashCode(this.iBeginTime), JceUtil.hashCode(this.iEndTime), JceUtil.hashCode(this.iShowTime), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.iUrlOperType), JceUtil.hashCode(this.sPkgName), JceUtil.hashCode(this.sAppName), JceUtil.hashCode(this.iState), JceUtil.hashCode(this.iOsType), JceUtil.hashCode(this.sVersion), JceUtil.hashCode(this.sExternAdId)});
    }

    
    /**
     * Template list handed to read() for tag 2; being static it is built once and then reused by
     * every ModSplashReq.
     */
    static ArrayList<String> cache_vPicUrl;

    
    public void readFrom(JceInputStream _is) {
        this.iOpType = _is.read(this.iOpType, 0, false);
        this.lId = _is.read(this.lId, 1, false);
        // The list is given one empty string so the template passed to read() holds an element of
        // String type instead of being empty.
        if (cache_vPicUrl == null) {
            cache_vPicUrl = new ArrayList<String>();
            cache_vPicUrl.add("");
        }
        // The result is cast back to ArrayList<String>, the same type as the template.
        this.vPicUrl = (ArrayList<String>) _is.read(cache_vPicUrl, 2, false);
        // String reads pass no current value, so a missing tag does not fall back to the field's
        // initial empty string.
        this.sLink = _is.readString(3, false);
        // Number reads pass the field's current value as the fallback for an absent tag.
        this.iBeginTime = _is.read(this.iBeginTime, 4, false);
        this.iEndTime = _is.read(this.iEndTime, 5, false);
        this.iShowTime = _is.read(this.iShowTime, 6, false);
        this.iType = _is.read(this.iType, 7, false);
        this.iUrlOperType = _is.read(this.iUrlOperType, 8, false);
        this.sPkgName = _is.readString(9, false);
        this.sAppName = _is.readString(10, false);
        this.iState = _is.read(this.iState, 11, false);
        this.iOsType = _is.read(this.iOsType, 12, false);
        this.sVersion = _is.readString(13, false);
        this.sExternAdId = _is.readString(14, false);
    }

    
    public void writeTo(JceOutputStream _os) {
        // Fields are written in ascending tag order, 0 through 14; numbers are always written,
        // even when zero.
        _os.write(this.iOpType, 0);
        _os.write(this.lId, 1);
        // Null list and string fields are skipped, so their tags are absent, and the reader, which
        // treats every tag as optional, accepts the gap.
        if (this.vPicUrl != null) {
            _os.write(this.vPicUrl, 2);
        }
        if (this.sLink != null) {
            _os.write(this.sLink, 3);
        }
        _os.write(this.iBeginTime, 4);
        _os.write(this.iEndTime, 5);
        _os.write(this.iShowTime, 6);
        _os.write(this.iType, 7);
        _os.write(this.iUrlOperType, 8);
        if (this.sPkgName != null) {
            _os.write(this.sPkgName, 9);
        }
        if (this.sAppName != null) {
            _os.write(this.sAppName, 10);
        }
        _os.write(this.iState, 11);
        _os.write(this.iOsType, 12);
        if (this.sVersion != null) {
            _os.write(this.sVersion, 13);
        }
        if (this.sExternAdId != null) {
            _os.write(this.sExternAdId, 14);
        }
    }

}
