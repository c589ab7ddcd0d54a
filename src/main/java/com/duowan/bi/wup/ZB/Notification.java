/*
 * Describes one notification record as a flat JCE struct of sixteen fields, tagged 0 to 15 in
 * declaration order. The fields are numeric ids and codes, a post time, and display strings such
 * as a nickname, a message, content and several URLs. readFrom and writeTo walk tags 0 to 15 in
 * the same ascending order. No field is a nested struct, so no static templates are needed.
 * display, equals and hashCode each cover all sixteen fields in that order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public class Notification extends JceStruct implements Cloneable {

    /**
     * String fields start as empty strings rather than null, so a freshly built Notification
     * writes every tag from 0 to 15. Only strings later set to null drop out.
     */
    public long lNoticeId = 0;
    public int iType = 0;
    public long lUid = 0;
    public String sNickname = "";
    public String sIconUrl = "";
    public int iPostTime = 0;
    public String sMessage = "";
    public long lComId = 0;
    public long lParentCommId = 0;
    public long lMomId = 0;
    public String sPicUrl = "";
    public int iMomSrc = 0;
    public String sContent = "";
    public String sUrl = "";
    public String sPicJumpUrl = "";
    public String sBiId = "";

    public Notification() {
    }

    /**
     * Appends each field with its name through a JceDisplayer at the given indent level, in tag
     * order, for debug text.
     */
    public void display(StringBuilder displayStringBuilder, int level) {
        JceDisplayer displayer = new JceDisplayer(displayStringBuilder, level);
        displayer.display(this.lNoticeId, "lNoticeId");
        displayer.display(this.iType, "iType");
        displayer.display(this.lUid, "lUid");
        displayer.display(this.sNickname, "sNickname");
        displayer.display(this.sIconUrl, "sIconUrl");
        displayer.display(this.iPostTime, "iPostTime");
        displayer.display(this.sMessage, "sMessage");
        displayer.display(this.lComId, "lComId");
        displayer.display(this.lParentCommId, "lParentCommId");
        displayer.display(this.lMomId, "lMomId");
        displayer.display(this.sPicUrl, "sPicUrl");
        displayer.display(this.iMomSrc, "iMomSrc");
        displayer.display(this.sContent, "sContent");
        displayer.display(this.sUrl, "sUrl");
        displayer.display(this.sPicJumpUrl, "sPicJumpUrl");
        displayer.display(this.sBiId, "sBiId");
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if ((obj == null) || (getClass() != obj.getClass()))
            return false;
        Notification other = (Notification) obj;
        // Fields are compared in tag order and the chain stops at the first mismatch. The
        // getClass() check above means an instance of a subclass never equals a Notification.
        return (JceUtil.equals(this.lNoticeId, other.lNoticeId)) && (JceUtil.equals(this.iType, other.iType)) && (JceUtil.equals(this.lUid, other.lUid)) && (JceUtil.equals(this.sNickname, other.sNickname)) && (JceUtil.equals(this.sIconUrl, other.sIconUrl)) && (JceUtil.equals(this.iPostTime, other.iPostTime)) && (JceUtil.equals(this.sMessage, other.sMessage)) && (JceUtil.equals(this.lComId, other.lComId)) && (JceUtil.equals(this.lParentCommId, other.lParentCommId)) && (JceUtil.equals(this.lMomId, other.lMomId)) && (JceUtil.equals(this.sPicUrl, other.sPicUrl)) && (JceUtil.equals(this.iMomSrc, other.iMomSrc)) && (JceUtil.equals(this.sContent, other.sContent)) && (JceUtil.equals(this.sUrl, other.sUrl)) && (JceUtil.equals(this.sPicJumpUrl, other.sPicJumpUrl)) && (JceUtil.equals(this.sBiId, other.sBiId));
    }

    public int hashCode() {
        // Each of the sixteen steps multiplies by 31 before adding, so int overflow wraps
        // silently. For example, after two steps i is 961 + 31*hash(lNoticeId) + hash(iType).
        int i = 1;
        i = 31 * i + JceUtil.hashCode(this.lNoticeId);
        i = 31 * i + JceUtil.hashCode(this.iType);
        i = 31 * i + JceUtil.hashCode(this.lUid);
        i = 31 * i + JceUtil.hashCode(this.sNickname);
        i = 31 * i + JceUtil.hashCode(this.sIconUrl);
        i = 31 * i + JceUtil.hashCode(this.iPostTime);
        i = 31 * i + JceUtil.hashCode(this.sMessage);
        i = 31 * i + JceUtil.hashCode(this.lComId);
        i = 31 * i + JceUtil.hashCode(this.lParentCommId);
        i = 31 * i + JceUtil.hashCode(this.lMomId);
        i = 31 * i + JceUtil.hashCode(this.sPicUrl);
        i = 31 * i + JceUtil.hashCode(this.iMomSrc);
        i = 31 * i + JceUtil.hashCode(this.sContent);
        i = 31 * i + JceUtil.hashCode(this.sUrl);
        i = 31 * i + JceUtil.hashCode(this.sPicJumpUrl);
        i = 31 * i + JceUtil.hashCode(this.sBiId);
        return i;
    }

    public void readFrom(JceInputStream inputStream) {
        // Each numeric read passes the field's current value as the fallback for an absent tag.
        // Decoding into a reused object therefore leaves the old numbers in place when the sender
        // omitted those tags.
        this.lNoticeId = inputStream.read(this.lNoticeId, 0, false);
        this.iType = inputStream.read(this.iType, 1, false);
        this.lUid = inputStream.read(this.lUid, 2, false);
        // Strings come from readString, which takes no fallback value, unlike the numeric reads
        // around it.
        this.sNickname = inputStream.readString(3, false);
        this.sIconUrl = inputStream.readString(4, false);
        this.iPostTime = inputStream.read(this.iPostTime, 5, false);
        this.sMessage = inputStream.readString(6, false);
        this.lComId = inputStream.read(this.lComId, 7, false);
        this.lParentCommId = inputStream.read(this.lParentCommId, 8, false);
        this.lMomId = inputStream.read(this.lMomId, 9, false);
        this.sPicUrl = inputStream.readString(10, false);
        this.iMomSrc = inputStream.read(this.iMomSrc, 11, false);
        this.sContent = inputStream.readString(12, false);
        this.sUrl = inputStream.readString(13, false);
        this.sPicJumpUrl = inputStream.readString(14, false);
        this.sBiId = inputStream.readString(15, false);
    }

    public void writeTo(JceOutputStream outputStream) {
        // Numbers are written unconditionally. String tags are guarded so that a null string is
        // left out of the stream rather than passed to write.
        outputStream.write(this.lNoticeId, 0);
        outputStream.write(this.iType, 1);
        outputStream.write(this.lUid, 2);
        if (this.sNickname != null) {
            outputStream.write(this.sNickname, 3);
        }
        if (this.sIconUrl != null) {
            outputStream.write(this.sIconUrl, 4);
        }
        outputStream.write(this.iPostTime, 5);
        if (this.sMessage != null) {
            outputStream.write(this.sMessage, 6);
        }
        outputStream.write(this.lComId, 7);
        outputStream.write(this.lParentCommId, 8);
        outputStream.write(this.lMomId, 9);
        if (this.sPicUrl != null) {
            outputStream.write(this.sPicUrl, 10);
        }
        // Tag 11 sits between optional strings, so always-present numbers and skippable strings
        // interleave on the wire. These calls must stay in ascending tag order for readFrom to
        // match them.
        outputStream.write(this.iMomSrc, 11);
        if (this.sContent != null) {
            outputStream.write(this.sContent, 12);
        }
        if (this.sUrl != null) {
            outputStream.write(this.sUrl, 13);
        }
        if (this.sPicJumpUrl != null) {
            outputStream.write(this.sPicJumpUrl, 14);
        }
        if (this.sBiId != null) {
            outputStream.write(this.sBiId, 15);
        }
    }

    /**
     * Assigns every argument directly, including null strings, which writeTo then skips.
     */
    public Notification(long pNoticeId, int pType, long pUid, String pNickname, String pIconUrl, int pPostTime, String pMessage, long pComId, long pParentCommId, long pMomId, String pPicUrl, int pMomSrc, String pContent, String pUrl, String pPicJumpUrl, String pBiId) {
        this.lNoticeId = pNoticeId;
        this.iType = pType;
        this.lUid = pUid;
        this.sNickname = pNickname;
        this.sIconUrl = pIconUrl;
        this.iPostTime = pPostTime;
        this.sMessage = pMessage;
        this.lComId = pComId;
        this.lParentCommId = pParentCommId;
        this.lMomId = pMomId;
        this.sPicUrl = pPicUrl;
        this.iMomSrc = pMomSrc;
        this.sContent = pContent;
        this.sUrl = pUrl;
        this.sPicJumpUrl = pPicJumpUrl;
        this.sBiId = pBiId;
    }

    /**
     * Returns the short module-qualified name, while fullClassName gives the Java package path.
     */
    public String className() {
        return "ZB.Notification";
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return o;
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.Notification";
    }
}
