/*
 * Holds a user profile, from nickname and icon through like, fan and follow counts to type and
 * registration values, as twenty JCE fields tagged 0 to 19. readFrom and writeTo walk the fields
 * in tag order, and display, equals and hashCode follow that same order, which differs from the
 * declaration order. Every field is optional on read; on write the numeric fields are always
 * emitted, while strings and the picture list are left out when null. Adding a field means picking
 * an unused tag and adding it in all five of these methods plus the full constructor.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class UserBase extends JceStruct implements Cloneable {
    static int cache_eGender;
    /**
     * Template list holding one empty string, built on the first readFrom and shared by all
     * instances; its element tells the stream that tag 10 is a list of strings.
     */
    static ArrayList<String> cache_vPic;
    /**
     * Defaults to the value of EGender.EG_MALE, so a default-built user writes that gender code at
     * tag 2 unless it is set otherwise.
     */
    public int eGender = EGender.EG_MALE.value();
    /**
     * Has no initializer, so Java starts iBirthday, iFansNum, iFollowNum and iLevel at 0, the same
     * as the explicitly zeroed ints.
     */
    public int iBirthday;
    public int iFansNum;
    public int iFollowNum;
    public int iLevel;
    public int iLikeNum = 0;
    public int iRegisterTime = 0;
    public int iType = 0;
    public int iUserType = 0;
    public String sAge = "";
    public String sConstellation = "";
    public String sIcon = "";
    public String sNickname = "";
    public String sOpenId = "";
    public String sPhone = "";
    public String sRemark = "";
    public String sTitle = "";
    public String sTitleUrl = "";
    /**
     * The only 64-bit field, written and read at tag 3 as a long.
     */
    public long lQQ = 0;
    /**
     * Null by default, so a default-built user sends no tag 10 at all.
     */
    public ArrayList<String> vPic = null;

    public UserBase() {
    }

    @Override
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        // Output follows tag order, from sNickname for tag 0 to iRegisterTime for tag 19.
        jceDisplayer.display(this.sNickname, "sNickname");
        jceDisplayer.display(this.sIcon, "sIcon");
        jceDisplayer.display(this.eGender, "eGender");
        jceDisplayer.display(this.lQQ, "lQQ");
        jceDisplayer.display(this.sPhone, "sPhone");
        jceDisplayer.display(this.iLikeNum, "iLikeNum");
        jceDisplayer.display(this.sRemark, "sRemark");
        jceDisplayer.display(this.iBirthday, "iBirthday");
        jceDisplayer.display(this.sAge, "sAge");
        jceDisplayer.display(this.sConstellation, "sConstellation");
        jceDisplayer.display(this.vPic, "vPic");
        jceDisplayer.display(this.sTitle, "sTitle");
        jceDisplayer.display(this.iLevel, "iLevel");
        jceDisplayer.display(this.sTitleUrl, "sTitleUrl");
        jceDisplayer.display(this.iFansNum, "iFansNum");
        jceDisplayer.display(this.iFollowNum, "iFollowNum");
        jceDisplayer.display(this.iType, "iType");
        jceDisplayer.display(this.sOpenId, "sOpenId");
        jceDisplayer.display(this.iUserType, "iUserType");
        jceDisplayer.display(this.iRegisterTime, "iRegisterTime");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserBase userBase = (UserBase) o;
        // Covers all twenty fields in tag order, the same twenty that hashCode hashes, so the two
        // stay consistent.
        return JceUtil.equals(this.sNickname, userBase.sNickname) && JceUtil.equals(this.sIcon, userBase.sIcon) && JceUtil.equals(this.eGender, userBase.eGender) && JceUtil.equals(this.lQQ, userBase.lQQ) && JceUtil.equals(this.sPhone, userBase.sPhone) && JceUtil.equals(this.iLikeNum, userBase.iLikeNum) && JceUtil.equals(this.sRemark, userBase.sRemark) && JceUtil.equals(this.iBirthday, userBase.iBirthday) && JceUtil.equals(this.sAge, userBase.sAge) && JceUtil.equals(this.sConstellation, userBase.sConstellation) && JceUtil.equals(this.vPic, userBase.vPic) && JceUtil.equals(this.sTitle, userBase.sTitle) && JceUtil.equals(this.iLevel, userBase.iLevel) && JceUtil.equals(this.sTitleUrl, userBase.sTitleUrl) && JceUtil.equals(this.iFansNum, userBase.iFansNum) && JceUtil.equals(this.iFollowNum, userBase.iFollowNum) && JceUtil.equals(this.iType, userBase.iType) && JceUtil.equals(this.sOpenId, userBase.sOpenId) && JceUtil.equals(this.iUserType, userBase.iUserType) && JceUtil.equals(this.iRegisterTime, userBase.iRegisterTime);
    }

    @Override
    public int hashCode() {
        // Per-field hashes go into one int array in tag order, and Arrays.hashCode folds them into
        // a single value that depends on that order.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sNickname), JceUtil.hashCode(this.sIcon), JceUtil.hashCode(this.eGender), JceUtil.hashCode(this.lQQ), JceUtil.hashCode(this.sPhone), JceUtil.hashCode(this.iLikeNum), JceUtil.hashCode(this.sRemark), JceUtil.hashCode(this.iBirthday), JceUtil.hashCode(this.sAge), JceUtil.hashCode(this.sConstellation), JceUtil.hashCode(this.vPic), JceUtil.hashCode(this.sTitle), JceUtil.hashCode(this.iLevel), JceUtil.hashCode(this.sTitleUrl), JceUtil.hashCode(this.iFansNum), JceUtil.hashCode(this.iFollowNum), JceUtil.hashCode(this.iType), JceUtil.hashCode(this.sOpenId), JceUtil.hashCode(this.iUserType), JceUtil.hashCode(this.iRegisterTime)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.sNickname = jceInputStream.readString(0, false);
        this.sIcon = jceInputStream.readString(1, false);
        // For primitive fields the current value is passed in and returned when the tag is absent;
        // for example, a default user reading a stream without tag 2 keeps the EG_MALE value.
        this.eGender = jceInputStream.read(this.eGender, 2, false);
        this.lQQ = jceInputStream.read(this.lQQ, 3, false);
        this.sPhone = jceInputStream.readString(4, false);
        this.iLikeNum = jceInputStream.read(this.iLikeNum, 5, false);
        this.sRemark = jceInputStream.readString(6, false);
        this.iBirthday = jceInputStream.read(this.iBirthday, 7, false);
        this.sAge = jceInputStream.readString(8, false);
        this.sConstellation = jceInputStream.readString(9, false);
        // The template is needed only at tag 10, the one container in this struct.
        if (cache_vPic == null) {
            cache_vPic = new ArrayList<>();
            cache_vPic.add("");
        }
        // Reads keep the tags ascending, the same order writeTo emits them in.
        this.vPic = (ArrayList) jceInputStream.read(cache_vPic, 10, false);
        this.sTitle = jceInputStream.readString(11, false);
        this.iLevel = jceInputStream.read(this.iLevel, 12, false);
        this.sTitleUrl = jceInputStream.readString(13, false);
        this.iFansNum = jceInputStream.read(this.iFansNum, 14, false);
        this.iFollowNum = jceInputStream.read(this.iFollowNum, 15, false);
        this.iType = jceInputStream.read(this.iType, 16, false);
        this.sOpenId = jceInputStream.readString(17, false);
        this.iUserType = jceInputStream.read(this.iUserType, 18, false);
        this.iRegisterTime = jceInputStream.read(this.iRegisterTime, 19, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Each string is copied into a local, checked for null and only then written, so a null
        // string leaves its tag out rather than being encoded.
        String nickname = this.sNickname;
        if (nickname != null) {
            jceOutputStream.write(nickname, 0);
        }
        String icon = this.sIcon;
        if (icon != null) {
            jceOutputStream.write(icon, 1);
        }
        // eGender, like lQQ and every other int, is written even when 0, so those tags are always
        // present.
        jceOutputStream.write(this.eGender, 2);
        jceOutputStream.write(this.lQQ, 3);
        String phone = this.sPhone;
        if (phone != null) {
            jceOutputStream.write(phone, 4);
        }
        jceOutputStream.write(this.iLikeNum, 5);
        String remark = this.sRemark;
        if (remark != null) {
            jceOutputStream.write(remark, 6);
        }
        jceOutputStream.write(this.iBirthday, 7);
        String age = this.sAge;
        if (age != null) {
            jceOutputStream.write(age, 8);
        }
        String constellation = this.sConstellation;
        if (constellation != null) {
            jceOutputStream.write(constellation, 9);
        }
        // An empty vPic list is still written under tag 10; only null drops the tag.
        ArrayList<String> pics = this.vPic;
        if (pics != null) {
            jceOutputStream.write(pics, 10);
        }
        String title = this.sTitle;
        if (title != null) {
            jceOutputStream.write(title, 11);
        }
        jceOutputStream.write(this.iLevel, 12);
        String titleUrl = this.sTitleUrl;
        if (titleUrl != null) {
            jceOutputStream.write(titleUrl, 13);
        }
        jceOutputStream.write(this.iFansNum, 14);
        jceOutputStream.write(this.iFollowNum, 15);
        jceOutputStream.write(this.iType, 16);
        String openId = this.sOpenId;
        if (openId != null) {
            jceOutputStream.write(openId, 17);
        }
        jceOutputStream.write(this.iUserType, 18);
        // iRegisterTime at tag 19 is the last field written; a new field needs a tag not already
        // read here.
        jceOutputStream.write(this.iRegisterTime, 19);
    }

    /**
     * Takes the twenty values in tag order rather than declaration order and stores them as given,
     * nulls included, which writeTo then omits.
     */
    public UserBase(String sNickname, String sIcon, int eGender, long lQQ, String sPhone, int iLikeNum, String sRemark, int iBirthday, String sAge, String sConstellation, ArrayList<String> vPic, String sTitle, int iLevel, String sTitleUrl, int iFansNum, int iFollowNum, int iType, String sOpenId, int iUserType, int iRegisterTime) {
        this.sNickname = sNickname;
        this.sIcon = sIcon;
        this.eGender = eGender;
        this.lQQ = lQQ;
        this.sPhone = sPhone;
        this.iLikeNum = iLikeNum;
        this.sRemark = sRemark;
        this.iBirthday = iBirthday;
        this.sAge = sAge;
        this.sConstellation = sConstellation;
        this.vPic = vPic;
        this.sTitle = sTitle;
        this.iLevel = iLevel;
        this.sTitleUrl = sTitleUrl;
        this.iFansNum = iFansNum;
        this.iFollowNum = iFollowNum;
        this.iType = iType;
        this.sOpenId = sOpenId;
        this.iUserType = iUserType;
        this.iRegisterTime = iRegisterTime;
    }

    /**
     * Short name with the ZB prefix, whereas fullClassName returns the Java package path.
     */
    public String className() {
        return "ZB.UserBase";
    }

    /**
     * Delegates to super.clone and turns CloneNotSupportedException into a null result, so a
     * caller of clone has to handle null.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.UserBase";
    }
}
